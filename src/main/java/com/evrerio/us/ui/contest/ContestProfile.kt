/*
 * Builds the contest profile from three activity-shared view models: ContestProfileViewModel for
 * the contest, tabs, pills and entries, HomeActivityViewModel for the connection flag, and
 * ChatViewModel for the chat tab. A LaunchedEffect sets up the contest when the id, pill or user
 * changes, and a DisposableEffect clears responses when the screen leaves. Every tab and pill tap
 * goes through selectPill. ContestEntries pages the list by calling loadNext as it nears its end.
 * The closed-contest and prize dialogs are drawn after the scaffold from view model flags.
 */
package com.evrerio.us.ui.contest

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.models.ui.PillElement
import com.evrerio.us.ui.components.BasicScaffold
import com.evrerio.us.ui.components.cards.EntryCard
import com.evrerio.us.ui.components.cards.contest.MidCard
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.components.chat.compose_chat.elements.AddComment
import com.evrerio.us.ui.components.chat.compose_chat.elements.Chat
import com.evrerio.us.ui.components.customs.LeaderboardRules
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.no_connection.NoConnection
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.grayBC
import com.evrerio.us.ui.resources.grayHomeBackground
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.viewModels.contest.ContestProfileScreenPills
import com.evrerio.us.viewModels.contest.ContestProfileViewModel
import com.evrerio.us.viewModels.contest.checkContestAvailability
import com.evrerio.us.viewModels.contest.handlePillSelection
import com.evrerio.us.viewModels.contest.handlePillsDataLoad
import com.evrerio.us.viewModels.contest.loadNext
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.viewModels.viewholders.ReactionsViewHolder

/**
 * A contest's profile: its header, then the tabs Leaderboard (all entries ranked, or the viewed
 * user's), Wannabees (entries still alive, busted, or the viewed user's) and Chat. [pill] is the
 * id of the [ContestProfileScreenPills] to open on; [userID] is the user whose entries the
 * "entries" pills show. A contest that is not [isSettled] offers to make a parlay.
 */
@Composable
fun ContestProfile(
    id: String,
    pill: Int?,
    isSettled: Boolean = false,
    userID: Int = 0,
    comingProfile: Boolean = false,
    commentId: String = "0"
) {
    val context = LocalContext.current
    val vm: ContestProfileViewModel = getVM()
    val vmHome: HomeActivityViewModel = getVM()
    val chatVM: ChatViewModel = getVM()
    // id must be integer text, because toInt throws on anything else, an empty id included.
    val contestId = id.toInt()

    // Only id, pill and userID restart this; a change to comingProfile or commentId alone does not
    // set the view model up again.
    LaunchedEffect(id, pill, userID) {
        vm.isComingFromProfile = comingProfile
        vm.setUserID(userID)
        // Back from one of this contest's entries the kept lists show again on the pill kept in
        // prefs when the screen was left; otherwise the screen starts clean on the route's pill.
        val back = vm.backFromEntry && vm.forPopupsContestId == contestId
        // When coming back, the pill comes from the saved text: "3" gives 3, while missing or
        // non-numeric text gives null and so opens on NONE. Otherwise the route's pill, which may
        // be null, is used.
        val pillId = if (back) vm.prefs?.savedContestPill?.toIntOrNull() else pill
        if (!back) vm.clearResults()
        // A null pill, or an id that no ContestProfileScreenPills entry has, falls back to NONE.
        vm.initViewModel(
            contestId,
            ContestProfileScreenPills.entries.firstOrNull { it.id == pillId } ?: ContestProfileScreenPills.NONE
        )
    }
    // onDispose runs when the screen leaves composition and also whenever id changes.
    DisposableEffect(id) {
        onDispose { vm.clearResponses() }
    }

    BasicScaffold(
        title = vm.titleContestName,
        onBackClick = { context.popBack() }
    ) {
        // Offline, the body holds only NoConnection. The early return skips the tabs and the
        // make-parlay button, while the scaffold's header and the dialogs below are still drawn.
        if (!vmHome.internetConnection) {
            NoConnection()
            return@BasicScaffold
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(grayHomeBackground)
        ) {
            MidCard(vm.parlayContest)
            // Tab indices map to each tab's first pill: 0 to LEADERBOARD_ALL, 1 to
            // WANNABEES_STILL_ALIVE, and any higher index to CHAT. The titles in
            // contestProfileList must therefore come in that order.
            TabRow(selectedTabIndex = vm.tab, containerColor = white, contentColor = purpleB0) {
                vm.contestProfileList.forEachIndexed { index, title ->
                    Tab(
                        selected = vm.tab == index,
                        onClick = {
                            selectPill(
                                vm, when (index) {
                                    0 -> ContestProfileScreenPills.LEADERBOARD_ALL
                                    1 -> ContestProfileScreenPills.WANNABEES_STILL_ALIVE
                                    else -> ContestProfileScreenPills.CHAT
                                }
                            )
                        },
                        text = {
                            Text(
                                text = title,
                                style = TextStyle(
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.W700,
                                    fontFamily = montserrat
                                )
                            )
                        }
                    )
                }
            }
            Box(modifier = Modifier
                .fillMaxWidth()
                .weight(1f)) {
                // Tab 2 swaps the entries for the chat and its comment box; the weighted Box keeps
                // AddComment pinned at the bottom.
                if (vm.tab == 2) {
                    Column(modifier = Modifier.fillMaxSize()) {
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)) {
                            // The default commentId "0" means there is no comment to open;
                            // non-numeric text also gives null.
                            Chat(viewModel = chatVM, vm.numComments, commentId.takeIf { it != "0" }?.toIntOrNull())
                        }
                        AddComment(chatVM) {}
                    }
                } else {
                    ContestEntries(vm)
                }
            }
            // The button shows only off the chat tab, when the view model allows it, for an
            // unsettled contest, and after the contest has loaded.
            if (vm.tab != 2 && vm.showMakeParlayBtn && !isSettled && vm.contestLoadFinished) {
                MakeParlayButton {
                    // moveToPickSelection is handed over as the callback of
                    // checkContestAvailability rather than called directly.
                    vm.checkContestAvailability(vm.parlayContest.id) {
                        vm.moveToPickSelection()
                    }
                }
            }
        }
    }

    // Drawn outside the scaffold content, so these dialogs can show even when the offline branch
    // returned early. Dismissing a dialog clears the flag that shows it.
    if (vm.showContestClosedDialog) {
        MessageDialog(
            image = R.drawable.pirate_not_so_fast,
            title = "Contest closed",
            message = "This contest no longer takes parlays.",
            button = "OK",
            onDismiss = { vm.showContestClosedDialog = false }
        )
    }
    if (vm.showItemPrizeDialog) {
        ItemPrizeDialog(vm.prizeResult) { vm.showItemPrizeDialog = false }
    }
}

/**
 * All tab and pill taps go through here: the selection is handled first, then handlePillsDataLoad.
 */
private fun selectPill(vm: ContestProfileViewModel, pill: ContestProfileScreenPills) {
    vm.handlePillSelection(pill)
    vm.handlePillsDataLoad()
}

/** The pills of the current tab, the leaderboard rules and the entries, paged as they scroll. */
@Composable
private fun ContestEntries(vm: ContestProfileViewModel) {
    val listState = rememberLazyListState()
    // Counts as the bottom once the last visible row is within two of the end; with 20 rows, a
    // last visible index of 18 qualifies. An empty list gives 0 >= -2, so the flag is true at
    // once.
    val reachedBottom by remember {
        derivedStateOf {
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            last >= listState.layoutInfo.totalItemsCount - 2
        }
    }
    // The count is read here so every loaded page redraws the list below.
    val count = vm.itemsEntriesCount
    // A snapshot of the entries for this composition, which the items below are built from.
    val shown = vm.entries.toList()
    // Keyed on count as well. When a loaded page still leaves the bottom in view, reachedBottom
    // stays true, but the new count restarts the effect and asks for the next page.
    LaunchedEffect(reachedBottom, count) {
        if (reachedBottom) vm.loadNext()
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // PillsRow passes the pill's position, spacers included, so index 0 is the first pill and
        // any other index opens my entries.
        if (vm.tab == 0) {
            PillsRow(vm.leaderboardPillsGroup, vm.leaderboardPillSelected) { index ->
                selectPill(
                    vm,
                    if (index == 0) ContestProfileScreenPills.LEADERBOARD_ALL else ContestProfileScreenPills.LEADERBOARD_MY_ENTRIES
                )
            }
        } else {
            // The same positions apply here: 0 is still alive, 1 is busted, and anything else is
            // my entries.
            PillsRow(vm.pillsGroup, vm.wannabePillSelected) { index ->
                selectPill(
                    vm, when (index) {
                        0 -> ContestProfileScreenPills.WANNABEES_STILL_ALIVE
                        1 -> ContestProfileScreenPills.WANNABEES_BUSTED
                        else -> ContestProfileScreenPills.WANNABEES_MY_ENTRIES
                    }
                )
            }
            // The bubble appears only on the wannabees tab and decides for itself whether to draw.
            WannabeesBubble(vm)
        }
        LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
            if (vm.tab == 0 && vm.instructions) {
                item { LeaderboardRules() }
            }
            // The empty message waits until loading stops, so it never shows beside the spinner.
            if (vm.emptyState && !vm.loading) {
                item {
                    EmptyState(
                        message = "NOTHING TO SEE HERE",
                        subTitle = if (vm.tab == 0) "No entries on this leaderboard yet" else "No entries here yet"
                    )
                }
            }
            // Each entry keeps its ReactionsViewHolder across recompositions through
            // remember(entry), and a new holder is built only for a different entry.
            items(shown) { entry ->
                val likeObject = remember(entry) { ReactionsViewHolder(entry, vm) }
                EntryCard(hasUnlocked = true, entry = entry, likeObject = likeObject)
            }
            // While a page loads, the spinner sits after the rows as the last item.
            if (vm.loading) {
                item {
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = purpleB0)
                    }
                }
            }
            // A final 8 dp gap appears once there are entries; with a count of 0, the gap is 0 dp.
            item { Spacer(modifier = Modifier.height(if (count > 0) 8.dp else 0.dp)) }
        }
    }
}

/** A row of pills; a spacer pill pushes the ones after it to the end. */
@Composable
private fun PillsRow(pills: List<PillElement>, selected: Int, onSelect: (Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        pills.forEachIndexed { index, pill ->
            if (pill.isSpacer) {
                // Weight 1 takes all spare width and pushes the pills after it to the end; more
                // than one spacer splits that width evenly.
                Spacer(modifier = Modifier.weight(1f))
            } else {
                // selected is a position in this same list, so spacers count toward it.
                val isSelected = index == selected
                // A disabled pill still takes taps but ignores them, and its border and text turn
                // grey.
                Box(
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .background(if (isSelected) purpleB0 else white, RoundedCornerShape(16.dp))
                        .border(1.dp, if (pill.isEnabled) purpleB0 else grayBC, RoundedCornerShape(16.dp))
                        .clickableOnce { if (pill.isEnabled) onSelect(index) }
                        .padding(horizontal = 14.dp, vertical = 6.dp)
                ) {
                    // Selected wins over disabled, so a selected pill always gets white text.
                    Text(
                        text = pill.text,
                        style = TextStyle(
                            color = if (isSelected) white else if (pill.isEnabled) purpleB0 else grayBC,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W600,
                            fontFamily = montserrat
                        )
                    )
                }
            }
        }
    }
}

/**
 * What the still-alive and busted lists hold, until "Don't show again" hides it for good
 * (visible 1, hidden 2).
 */
@Composable
private fun WannabeesBubble(vm: ContestProfileViewModel) {
    // Only pills 0 and 1 have a bubble. The my-entries pill, or a bubble already hidden, returns
    // before anything is drawn.
    val (text, key) = when {
        vm.wannabePillSelected == 0 && vm.bubbleVisible == 1 ->
            "Still alive: entries whose picks can all still win." to "WANNABEES_STILL_ALIVE"
        vm.wannabePillSelected == 1 && vm.bubbleBustedVisible == 1 ->
            "Busted: entries with at least one losing pick." to "WANNABEES_BUSTED"
        else -> return
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .background(purpleB0, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            style = TextStyle(color = white, fontSize = 12.sp, fontFamily = montserrat)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "Don't show again",
            modifier = Modifier.clickableOnce {
                // With prefs null the ?. call saves nothing; the flag set below hides the bubble
                // either way.
                vm.prefs?.setHideBalloon(key)
                // Setting the flag to 2 hides the bubble on the next recomposition.
                if (key == "WANNABEES_STILL_ALIVE") vm.bubbleVisible = 2 else vm.bubbleBustedVisible = 2
            },
            style = TextStyle(color = white, fontSize = 12.sp, fontWeight = FontWeight.W700, fontFamily = montserrat)
        )
    }
}

@Composable
private fun MakeParlayButton(onClick: () -> Unit) {
    // The padding comes before clickableOnce, so the 16/8 dp margin around the button takes no
    // taps; the text is centred over the gold image.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(white)
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clickableOnce { onClick() },
        contentAlignment = Alignment.Center
    ) {
        // FillWidth scales the image to the row width and lets its height follow, which sets the
        // button's height.
        Image(
            painter = painterResource(id = R.drawable.create_gold_btn),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        Text(
            text = "Make a parlay".uppercase(),
            style = TextStyle(
                color = gray55,
                fontSize = 16.sp,
                fontWeight = FontWeight.W800,
                fontFamily = montserrat,
                textAlign = TextAlign.Center
            )
        )
    }
}
