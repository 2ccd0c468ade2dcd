/*
 * Builds the screen for picking on one event: a header with teams and scores, an optional tip
 * balloon, the market categories loaded on demand, and a bar with the running parlay totals.
 * PickSelectionViewModel owns the event, its categories and the pick view holders.
 * PlaceParlayViewModel owns the error and started-event state, and the selections object shared
 * with the events list. Each dialog's main button ends either in addPicks, which asks the events
 * list to reload before popping back, or in clearPicksOnBack, which drops the picks on this event.
 */
package com.evrerio.us.ui.parlay

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.parlay.ParlayPicksItemsSelected
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.getScheduledDate
import com.evrerio.us.core.utils.toPoints
import com.evrerio.us.models.parlay.Match
import com.evrerio.us.models.pick_categories.Category
import com.evrerio.us.ui.components.BasicScaffold
import com.evrerio.us.ui.components.sheets.ErrorToast
import com.evrerio.us.ui.components.utils.asyncPainter
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.ReloadEventsEvent
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.ui.resources.yellow45
import com.evrerio.us.viewModels.PickSelectionViewModel
import com.evrerio.us.viewModels.place_parlay.PlaceParlayViewModel

/**
 * The picks of one event (passed as the "event" extra): its market categories, opened one at a
 * time, and the picks made on it, checked against the contest's same-event rules.
 */
@Composable
fun PickSelection() {
    val vm: PickSelectionViewModel = getVM()
    // The started-event and error state read below belong to this view model, not to the pick view
    // model.
    val placeVM: PlaceParlayViewModel = getVM()
    val context = LocalContext.current

    // Runs once when the screen enters composition, not on later recompositions.
    LaunchedEffect(Unit) {
        vm.initViewModel()
    }

    // Keeps the picks of this event and goes back to the events.
    val addPicks = {
        vm.unsavedBetsDialogVisible = false
        vm.eventBus?.post(ReloadEventsEvent())
        context.popBack()
    }

    // The title is rebuilt under a key of headerReload. With overrideBackButton set, a back tap
    // goes to handleBack, so the view model decides what leaving does.
    BasicScaffold(
        title = key(vm.headerReload) { matchTitle(vm.match) },
        onBackClick = { vm.handleBack() },
        overrideBackButton = true
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            MatchHeader(vm.match)
            // The tip balloon stays until the view model clears bubbleVisible, which the GOT IT
            // button asks for.
            if (vm.bubbleVisible) {
                PicksBalloon(vm)
            }
            // The toast is aligned to the bottom of the categories box, floating over the list
            // just above the picks bar.
            Box(modifier = Modifier.weight(1f)) {
                Categories(vm)
                Column(modifier = Modifier.align(Alignment.BottomCenter)) {
                    // Held back while the started-event dialog is up, since that dialog shows the
                    // same errorDialogText.
                    ErrorToast(
                        message = placeVM.errorDialogText,
                        showMessage = placeVM.showErrorDialog && !placeVM.showStartedEventDialog,
                        onClose = { placeVM.showErrorDialog = false }
                    )
                }
            }
            // The bar hides itself when this event has no picks.
            EventPicksBar(vm, placeVM, addPicks)
        }
    }

    // Cannot be cancelled from outside; OK closes it and drops the picks on this event.
    if (placeVM.showStartedEventDialog) {
        NotSoFastDialog(
            heading = "Not so fast",
            text = placeVM.errorDialogText,
            errorMessage = "",
            buttonText = "OK",
            onConfirm = {
                placeVM.showStartedEventDialog = false
                vm.clearPicksOnBack()
            },
            onDismiss = { placeVM.showStartedEventDialog = false },
            isCancelable = false
        )
    }

    // The fixed text states the clash and placeVM's error text gives the detail. Remove picks
    // clears them, while dismissing only hides the dialog and keeps the picks.
    if (vm.notSoFastDialogVisible) {
        NotSoFastDialog(
            heading = "Not so fast",
            text = "Some of your picks on this event can't go together in a parlay.",
            errorMessage = placeVM.errorDialogText,
            buttonText = "Remove picks",
            onConfirm = { vm.clearPicksOnBack() },
            onDismiss = { vm.notSoFastDialogVisible = false },
            isCancelable = true
        )
    }

    // Add picks keeps the picks and leaves through addPicks; Remove hides the dialog first, then
    // drops the picks.
    if (vm.unsavedBetsDialogVisible) {
        ParlayDialog(
            heading = "Keep your picks?",
            text = "You have picks on this event that are not added to your parlay yet.",
            confirmText = "Add picks",
            onConfirm = addPicks,
            dismissText = "Remove",
            onDismiss = {
                vm.unsavedBetsDialogVisible = false
                vm.clearPicksOnBack()
            }
        )
    }
}

/**
 * Away team first: "Lions" and "Bears" give "Lions @ Bears". The league name stands in only when
 * both team names are empty.
 */
private fun matchTitle(match: Match): String =
    if (match.valueAwayTeamName.isEmpty() && match.valueHomeTeamName.isEmpty()) match.league.name
    else "${match.valueAwayTeamName} @ ${match.valueHomeTeamName}"

@Composable
private fun MatchHeader(match: Match) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(white)
            .padding(horizontal = 16.dp, vertical = 10.dp)
    ) {
        // League and date are joined by two spaces and then trimmed, so an empty league name or an
        // empty date leaves no stray space at the ends.
        Text(
            text = "${match.league.name}  ${getScheduledDate(match.scheduled)}".trim(),
            style = TextStyle(
                color = gray88,
                fontSize = 12.sp,
                fontWeight = FontWeight.W700,
                fontFamily = montserrat
            )
        )
        // The away team is on top and the home team below, matching the away-@-home order of the
        // title.
        TeamRow(match.valueAwayTeamLogo, match.valueAwayTeamName, match.valueAwayScore)
        TeamRow(match.valueHomeTeamLogo, match.valueHomeTeamName, match.valueHomeScore)
    }
}

@Composable
private fun TeamRow(logo: String, name: String, score: String) {
    Row(
        modifier = Modifier.padding(top = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Image(
            painter = asyncPainter(logo),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier.size(24.dp)
        )
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = black28,
                fontSize = 14.sp,
                fontWeight = FontWeight.W700,
                fontFamily = montserrat
            )
        )
        // No score text until the event has one, leaving only the logo and the name.
        if (score.isNotEmpty()) {
            Text(
                text = score,
                style = TextStyle(
                    color = black28,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W800,
                    fontFamily = montserrat
                )
            )
        }
    }
}

@Composable
private fun PicksBalloon(vm: PickSelectionViewModel) {
    // Local to the balloon and not saved here; the value reaches the view model only when GOT IT
    // is tapped.
    val dontShowAgain = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .background(purpleB0, RoundedCornerShape(8.dp))
            .padding(12.dp)
    ) {
        Text(
            text = "Tap a pick to add it to your parlay. Picks that can't go together are marked.",
            style = TextStyle(
                color = white,
                fontSize = 13.sp,
                fontWeight = FontWeight.W600,
                fontFamily = montserrat
            )
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = dontShowAgain.value,
                onCheckedChange = { dontShowAgain.value = it },
                colors = CheckboxDefaults.colors(checkedColor = yellow45, uncheckedColor = white)
            )
            Text(
                text = "Don't show again",
                modifier = Modifier.weight(1f),
                style = TextStyle(color = white, fontSize = 12.sp, fontFamily = montserrat)
            )
            // Passes the checkbox value along with the request to hide the balloon.
            Text(
                text = "GOT IT",
                modifier = Modifier
                    .click { vm.hidePurpleBalloon(dontShowAgain.value) }
                    .padding(8.dp),
                style = TextStyle(
                    color = yellow45,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W800,
                    fontFamily = montserrat
                )
            )
        }
    }
}

@Composable
private fun Categories(vm: PickSelectionViewModel) {
    // categoriesCount, not the list size, decides how many rows are drawn; getOrNull below skips
    // an index the list does not hold yet.
    val count = vm.categoriesCount
    // With no categories, a spinner shows while loading and an empty area otherwise.
    if (count == 0) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            if (vm.loading) CircularProgressIndicator(color = purpleB0)
        }
        return
    }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        items(count) { index ->
            vm.categories.getOrNull(index)?.let { category -> CategoryItem(vm, category) }
        }
    }
}

@Composable
private fun CategoryItem(vm: PickSelectionViewModel, category: Category) {
    // An open category whose markets are not loaded yet (the first one) loads them.
    LaunchedEffect(category) {
        // Loads only a category that is open, has no markets and is not already loading, so the
        // effect never starts a second request for one in flight. Because it is keyed on the
        // category, it runs again when a new category object arrives.
        if (category.expanded && category.markets == null && !category.loading) {
            vm.expandCategory(category)
        }
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        // Tapping the header calls expandCategory with this category, the same call the effect
        // above makes.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .testTag(PICK_CATEGORY_ + category.id)
                .click { vm.expandCategory(category) }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = category.name,
                modifier = Modifier.weight(1f),
                style = TextStyle(
                    color = black28,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W800,
                    fontFamily = montserrat
                )
            )
            // The spinner replaces the chevron while this category's markets load.
            if (category.loading) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), color = purpleB0, strokeWidth = 2.dp)
            } else {
                // The chevron turns 90 degrees to point down while the category is open.
                Text(
                    text = "›",
                    modifier = Modifier.rotate(if (category.expanded) 90f else 0f),
                    style = TextStyle(color = gray88, fontSize = 20.sp, fontWeight = FontWeight.W700)
                )
            }
        }
        if (category.expanded) {
            // While markets is null, an open header has nothing drawn under it.
            category.markets?.forEach { market ->
                // The markets share the screen's event, so a started event hides all their picks.
                market.match = category.matchToEventMarkets ?: vm.match
                // One card per market, each given the holder that getViewHolder returns for that
                // market.
                PickCard(vm.getViewHolder(market))
            }
        }
    }
}

@Composable
private fun EventPicksBar(
    vm: PickSelectionViewModel,
    placeVM: PlaceParlayViewModel,
    addPicks: () -> Unit
) {
    // selections is reached through the class, not an instance, so this bar and the events list's
    // bar read the same object.
    val selections: ParlayPicksItemsSelected = PlaceParlayViewModel.selections
    // Counts only the holders on this screen's event that are picked, so picks on other events do
    // not make the bar appear.
    val picksHere = vm.viewHolders.count { it.eventMarket.match.id == vm.match.id && it.selectedStroke }
    // Read so the totals follow every change of the picks.
    selections.updatedPoints
    // Hidden when this event has no picks. With two picks elsewhere and one here, it shows "3
    // PICKS", because the totals cover the whole parlay.
    if (picksHere == 0) return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(white)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = if (selections.itemsCount == 1) "1 PICK" else "${selections.itemsCount} PICKS",
                style = TextStyle(
                    color = black28,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W800,
                    fontFamily = montserrat
                )
            )
            Text(
                text = "${selections.totalPoints.toPoints()} PTS",
                style = TextStyle(
                    color = purpleB0,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = montserrat
                )
            )
        }
        // Disabled while disableOkButton is set; tapping it runs addPicks, just like the dialog's
        // Add picks.
        DialogButton(
            text = "Add picks",
            primary = true,
            enabled = !placeVM.disableOkButton,
            modifier = Modifier
                .width(160.dp)
                .testTag(ADD_PICKS),
            onClick = addPicks
        )
    }
}
