/*
 * Builds the parlay checkout from four view models. PlaceParlayViewModel provides the contest, its
 * rules and the selections object read through the class. PickSelectionViewModel provides the pick
 * cards. CreateParlayViewModel provides loading, the options and most dialog flags, and
 * ContestProfileViewModel adds its own contest-closed flag and the pending-payment dialog. On
 * entry the FYI flag is copied and a back timer started; on leaving, the timer is flagged to stop.
 * The list, the bottom button and the quick-purchase sheet share one Box, and CheckoutDialogs
 * shows at most one dialog, chosen by the first flag that is set.
 */
package com.evrerio.us.ui.parlay

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.viewModels.contest.ContestProfileScreenPills
import com.evrerio.us.ui.home.SetPillEvent
import com.evrerio.us.core.context.findAbstractActivity
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.core.utils.toDecimalFormatDollar
import com.evrerio.us.core.utils.toPoints
import com.evrerio.us.response.BetOptions
import com.evrerio.us.ui.components.BasicScaffold
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.contest.PendingPaymentDialog
import com.evrerio.us.ui.home.ReloadEventsEvent
import com.evrerio.us.ui.parlay.purchase_elements.InsufficientCard
import com.evrerio.us.ui.parlay.purchase_elements.ListQuickPurchase
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.purple1AB0
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.viewModels.CreateParlayViewModel
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.PickSelectionViewModel
import com.evrerio.us.viewModels.contest.ContestProfileViewModel
import com.evrerio.us.viewModels.getRecentPaymentMethods
import com.evrerio.us.viewModels.place_parlay.PlaceParlayViewModel
import com.evrerio.us.viewModels.viewholders.PickCardItemViewHolder

/**
 * Checkout of the parlay: the picks (each can still be dropped), the points, the contest's rules,
 * the entry-ticket and keep-my-picks options and the button that enters the parlay. A missing
 * balance opens the quick purchase.
 */
@Composable
fun ParlayCheckout() {
    val placeVM: PlaceParlayViewModel = getVM()
    val pickVM: PickSelectionViewModel = getVM()
    val createVM: CreateParlayViewModel = getVM()
    val contestVM: ContestProfileViewModel = getVM()
    val context = LocalContext.current

    // Keyed on Unit, so it runs once when the checkout enters the composition, not on each
    // recomposition. The FYI dialog therefore appears only if placeVM.showFYI was set before this
    // screen opened.
    LaunchedEffect(Unit) {
        createVM.showFYIDialog = placeVM.showFYI
        // The checkout expires after a while: the timer goes back to the picks.
        createVM.backTimer()
    }
    // Pairs with backTimer(): leaving the composition sets stopBackTimer instead of cancelling
    // anything directly.
    DisposableEffect(Unit) {
        onDispose { createVM.stopBackTimer = true }
    }

    BasicScaffold(
        title = "Checkout",
        onBackClick = { context.popBack() }
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            Column(modifier = Modifier.fillMaxSize()) {
                // weight(1f) gives the list the height left after the button bar, which keeps the
                // bar at the bottom however long the list is.
                CheckoutContent(placeVM, pickVM, createVM, Modifier.weight(1f))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(white)
                        .padding(horizontal = 16.dp, vertical = 10.dp)
                ) {
                    // Enabled only while createVM.loading is false and at least one pick remains.
                    // For example, itemsCount 0 greys the button, and a disabled DialogButton has
                    // no click handler.
                    DialogButton(
                        text = "Create parlay",
                        primary = true,
                        enabled = !createVM.loading && PlaceParlayViewModel.selections.itemsCount > 0,
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag(CREATE_PARLAY)
                    ) {
                        createVM.createParlayButtonClick()
                    }
                }
            }
            // Drawn after the column inside the same Box, so the sheet and its dim backdrop cover
            // both the list and the button.
            if (createVM.showQuickPurchase) {
                QuickPurchase(createVM)
            }
        }
    }

    // CheckoutDialogs composes at most one of its dialogs at a time. PendingPaymentDialog is
    // composed separately, so it does not take part in that choice.
    CheckoutDialogs(placeVM, pickVM, createVM, contestVM)
    PendingPaymentDialog(contestVM)
}

@Composable
private fun CheckoutContent(
    placeVM: PlaceParlayViewModel,
    pickVM: PickSelectionViewModel,
    createVM: CreateParlayViewModel,
    modifier: Modifier
) {
    // selections is read through the class, not through placeVM, so the count and total come from
    // that shared object.
    val selections = PlaceParlayViewModel.selections
    // Read so the list and totals follow every change of the picks.
    selections.updatedPoints
    // Only cards with selectedStroke contribute, and each picked option becomes its own row. For
    // example, a card with two picked options gives two rows, each carrying the card and the
    // option's parent.
    val picks = pickVM.viewHolders
        .filter { it.selectedStroke }
        .flatMap { holder -> holder.pickedOptions().map { (option, parent) -> Triple(holder, option, parent) } }

    LazyColumn(modifier = modifier.fillMaxWidth()) {
        item {
            // The count and total come from selections, not from the picks list built above, so
            // the summary shows what selections reports even if the two differ.
            ContestSummary(placeVM, selections.itemsCount, selections.totalPoints)
        }
        items(picks) { (holder, option, parent) ->
            CheckoutPick(holder, option, parent)
        }
        // The requirements block is left out entirely when the contest has no rules.
        if (placeVM.parlayRules.isNotEmpty()) {
            item {
                Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                    Text(
                        text = "Parlay requirements",
                        style = TextStyle(color = black28, fontSize = 14.sp, fontWeight = FontWeight.W800, fontFamily = montserrat)
                    )
                    placeVM.parlayRules.forEach { rule ->
                        Text(
                            text = "• $rule",
                            modifier = Modifier.padding(top = 4.dp),
                            style = TextStyle(color = gray55, fontSize = 12.sp, fontFamily = montserrat)
                        )
                    }
                }
            }
        }
        // The entry-ticket row appears only when showFreePlayFields is set. It can still be shown
        // disabled and greyed when freePlayAvailable is false, with freePlayMessage as its note.
        if (createVM.showFreePlayFields) {
            item {
                OptionRow(
                    text = "Use an entry ticket",
                    note = createVM.freePlayMessage,
                    checked = createVM.freeParlayChecked,
                    enabled = createVM.freePlayAvailable,
                    tag = FREE_PLAY_CHECK
                ) { createVM.freeParlayChecked = it }
            }
        }
        // Always present, and the only row with an info button. Tapping the info button sets
        // showKeepMyPicksInfoDialog.
        item {
            OptionRow(
                text = "Keep my picks",
                note = "",
                checked = createVM.keepMyPicksSelected,
                enabled = true,
                tag = KEEP_PICKS_CHECK,
                onInfo = { createVM.showKeepMyPicksInfoDialog = true }
            ) { createVM.keepMyPicksSelected = it }
        }
    }
}

@Composable
private fun ContestSummary(placeVM: PlaceParlayViewModel, picks: Int, points: Double) {
    // entryFee is a string, and one that does not parse counts as 0.0. For example, "5" gives 5.0
    // and the fee line, while "abc" gives "Free entry".
    val fee = placeVM.parlayContest.entryFee.toDoubleOrNull() ?: 0.0
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .background(white, RoundedCornerShape(8.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            text = placeVM.parlayContest.name,
            style = TextStyle(color = black28, fontSize = 16.sp, fontWeight = FontWeight.W800, fontFamily = montserrat)
        )
        Text(
            text = if (fee > 0) "Entry fee ${fee.toDecimalFormatDollar()}" else "Free entry",
            style = TextStyle(color = gray55, fontSize = 13.sp, fontWeight = FontWeight.W600, fontFamily = montserrat)
        )
        // The singular is used for exactly one pick. For example, 1 gives "1 PICK", and 0 or 3
        // give "0 PICKS" and "3 PICKS"; the points follow, formatted by toPoints.
        Text(
            text = (if (picks == 1) "1 PICK" else "$picks PICKS") + " · ${points.toPoints()} PTS",
            style = TextStyle(color = purpleB0, fontSize = 14.sp, fontWeight = FontWeight.W800, fontFamily = montserrat)
        )
    }
}

@Composable
private fun CheckoutPick(holder: PickCardItemViewHolder, option: BetOptions, parent: BetOptions?) {
    val match = holder.eventMarket.match
    // The border turns errorRed when the card's errorState is set, and grayE4 otherwise. The test
    // tag joins a prefix with the option id, so each row has its own tag.
    Row(
        modifier = Modifier
            .testTag(CHECKOUT_PICK_ + option.id)
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .fillMaxWidth()
            .border(1.dp, if (holder.errorState) errorRed else grayE4, RoundedCornerShape(8.dp))
            .background(white, RoundedCornerShape(8.dp))
            .padding(start = 12.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // A parent name, when present, goes before the option's own name. For example, parent
            // "A" and option "B" give "A B", and with no parent only "B" shows.
            Text(
                text = listOfNotNull(parent?.name, option.name).joinToString(" "),
                style = TextStyle(color = black28, fontSize = 14.sp, fontWeight = FontWeight.W800, fontFamily = montserrat)
            )
            Text(
                text = holder.eventMarket.name ?: "",
                style = TextStyle(color = gray55, fontSize = 12.sp, fontWeight = FontWeight.W600, fontFamily = montserrat)
            )
            Text(
                text = "${match.valueAwayTeamName} @ ${match.valueHomeTeamName}",
                style = TextStyle(color = gray88, fontSize = 12.sp, fontFamily = montserrat)
            )
        }
        // An option with null points shows as 0 points.
        Text(
            text = "${(option.points ?: 0.0).toPoints()} PTS",
            style = TextStyle(color = purpleB0, fontSize = 13.sp, fontWeight = FontWeight.W800, fontFamily = montserrat)
        )
        // toggle receives the same option and parent this row was built from. checkIfAnyMatch runs
        // after it, so it sees the card without the removed option.
        IconButton(
            modifier = Modifier.testTag(REMOVE_PICK_ + option.id),
            onClick = {
                holder.toggle(option, parent)
                // With no pick left the checkout closes.
                holder.checkIfAnyMatch()
            }
        ) {
            Icon(Icons.Filled.Close, contentDescription = "Remove pick", tint = gray88)
        }
    }
}

/**
 * A checkbox row. When disabled, both the checkbox and the grey label show it. The note is
 * indented so it starts under the label, not under the checkbox.
 */
@Composable
private fun OptionRow(
    text: String,
    note: String,
    checked: Boolean,
    enabled: Boolean,
    tag: String,
    onInfo: (() -> Unit)? = null,
    onChange: (Boolean) -> Unit
) {
    Column(modifier = Modifier.padding(horizontal = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = checked,
                onCheckedChange = onChange,
                enabled = enabled,
                modifier = Modifier.testTag(tag),
                colors = CheckboxDefaults.colors(checkedColor = purpleB0)
            )
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                style = TextStyle(
                    color = if (enabled) black28 else gray88,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = montserrat
                )
            )
            // The info icon appears only for rows that pass onInfo; in this file only the
            // keep-my-picks row does.
            if (onInfo != null) {
                IconButton(onClick = onInfo) {
                    Icon(Icons.Filled.Info, contentDescription = "About $text", tint = purpleB0)
                }
            }
        }
        if (note.isNotEmpty()) {
            Text(
                text = note,
                modifier = Modifier.padding(start = 48.dp, bottom = 4.dp),
                style = TextStyle(color = gray55, fontSize = 12.sp, fontFamily = montserrat)
            )
        }
    }
}

@Composable
private fun QuickPurchase(createVM: CreateParlayViewModel) {
    val depositVM: DepositViewModel = getVM()
    // Runs each time the sheet enters the composition. Since showQuickPurchase adds and removes
    // the sheet, the payment methods are requested again every time it opens.
    LaunchedEffect(Unit) {
        depositVM.getRecentPaymentMethods(isQuick = true, packages = false)
    }
    // Tapping the dimmed backdrop closes the sheet.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x66000000))
            .click { createVM.showQuickPurchase = false },
        contentAlignment = Alignment.BottomCenter
    ) {
        // Without the empty click handler below, taps on the sheet's blank areas would reach the
        // backdrop and close it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(white, RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                // Taps inside the sheet stay in it.
                .click { }
                .padding(bottom = 16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "Not enough balance",
                    modifier = Modifier
                        .weight(1f)
                        .padding(16.dp),
                    style = TextStyle(
                        color = black28,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W800,
                        fontFamily = montserrat,
                        textAlign = TextAlign.Start
                    )
                )
                // Close steps back first. From the payment list it returns to the
                // insufficient-balance card, and only from that card does it close the sheet.
                IconButton(onClick = {
                    if (createVM.showListPayments) createVM.showListPayments = false
                    else createVM.showQuickPurchase = false
                }) {
                    Icon(Icons.Filled.Close, contentDescription = "Close", tint = gray88, modifier = Modifier.size(20.dp))
                }
            }
            // showListPayments chooses between the payment list and the insufficient-balance card;
            // it is not reset when the sheet closes from the backdrop.
            if (createVM.showListPayments) {
                ListQuickPurchase()
            } else {
                InsufficientCard(depositVM)
            }
        }
    }
}

@Composable
private fun CheckoutDialogs(
    placeVM: PlaceParlayViewModel,
    pickVM: PickSelectionViewModel,
    createVM: CreateParlayViewModel,
    contestVM: ContestProfileViewModel
) {
    val context = LocalContext.current

    // A created parlay changes the balance: it is read again.
    LaunchedEffect(createVM.showCreatedDialog) {
        // Keyed on the flag, so the effect reruns on each change but updates the user only when
        // showCreatedDialog turns true.
        if (createVM.showCreatedDialog) placeVM.updateUser()
    }

    when {
        // Only the first set flag in this when is shown, so the order is a priority: created,
        // limit, started event, error, closed, FYI. For example, with the error and FYI flags both
        // set, FYI waits until the error dialog is cleared. "Done" finishes the activity; "Create
        // another" restarts the parlay.
        createVM.showCreatedDialog -> ParlayDialog(
            heading = "Parlay created!",
            text = "Your parlay is entered in ${placeVM.parlayContest.name}.",
            confirmText = "Done",
            onConfirm = {
                createVM.showCreatedDialog = false
                // Back in the contest, its screen opens the user's entries.
                placeVM.eventBus?.post(SetPillEvent(ContestProfileScreenPills.LEADERBOARD_MY_ENTRIES))
                context.findAbstractActivity().finish()
            },
            dismissText = "Create another",
            onDismiss = {
                createVM.showCreatedDialog = false
                placeVM.restart()
            },
            isCancelable = false
        )

        // Cancelable: OK, a back press or an outside tap all clear only this flag.
        createVM.showLimitReachedDialog -> NotSoFastDialog(
            heading = "Entry limit reached",
            text = "You have reached the number of entries allowed in this contest.",
            errorMessage = "",
            buttonText = "OK",
            onConfirm = { createVM.showLimitReachedDialog = false },
            onDismiss = { createVM.showLimitReachedDialog = false },
            isCancelable = true
        )

        // Not cancelable, so OK is the only way out and it always runs the cleanup. popBackStack
        // with inclusive false returns to the PLACE_PARLAY route and keeps that route on the
        // stack.
        createVM.showStartedEventDialog -> NotSoFastDialog(
            heading = "Not so fast",
            text = createVM.dialogErrorMessage,
            errorMessage = "",
            buttonText = "OK",
            onConfirm = {
                createVM.showStartedEventDialog = false
                // The started events' picks are dropped and the events are shown again.
                pickVM.viewHolders.forEach { it.removeStartedEvent() }
                placeVM.eventBus?.post(ReloadEventsEvent())
                placeVM.placeParlayNavHost.popBackStack(Route.PLACE_PARLAY.route, false)
            },
            onDismiss = { createVM.showStartedEventDialog = false },
            isCancelable = false
        )

        // Shows createVM.dialogErrorMessage with the same heading as the started-event case, but
        // closing it only clears the flag.
        createVM.showErrorDialog -> NotSoFastDialog(
            heading = "Not so fast",
            text = createVM.dialogErrorMessage,
            errorMessage = "",
            buttonText = "OK",
            onConfirm = { createVM.showErrorDialog = false },
            onDismiss = { createVM.showErrorDialog = false },
            isCancelable = true
        )

        // Either view model's flag shows this dialog, and both are cleared together so the other
        // flag does not bring it straight back. Only OK finishes the activity.
        createVM.showContestClosedDialog || contestVM.showContestClosedDialog -> NotSoFastDialog(
            heading = "Contest closed",
            text = "This contest is not taking entries anymore.",
            errorMessage = "",
            buttonText = "OK",
            onConfirm = {
                createVM.showContestClosedDialog = false
                contestVM.showContestClosedDialog = false
                context.findAbstractActivity().finish()
            },
            onDismiss = {
                createVM.showContestClosedDialog = false
                contestVM.showContestClosedDialog = false
            },
            isCancelable = false
        )

        // Last in priority, so the FYI dialog copied on entry waits behind any other dialog that
        // is showing.
        createVM.showFYIDialog -> NotSoFastDialog(
            heading = "FYI",
            text = placeVM.fyiText,
            errorMessage = "",
            buttonText = "OK",
            onConfirm = { createVM.showFYIDialog = false },
            onDismiss = { createVM.showFYIDialog = false },
            isCancelable = true
        )
    }
}
