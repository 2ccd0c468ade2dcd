/*
 * Builds the first screen of the parlay builder from PlaceParlayViewModel: sport pills, the rules
 * bubble, a paged list of events, the picks bar, and a league sheet over them. A pill tap asks the
 * view model for that sport's leagues. A sport that ends up with exactly one loaded league has its
 * events loaded without the sheet, and a change of scrollPillList brings the chosen sport's pill
 * into view. The event list asks for its next page when its end comes into view. The picks bar
 * reads the selections object shared with the pick screen. PickSelectionViewModel is used only to
 * drop started events' picks.
 */
package com.evrerio.us.ui.parlay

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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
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
import com.evrerio.us.core.context.findAbstractActivity
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.toPoints
import com.evrerio.us.ui.components.BasicScaffold
import com.evrerio.us.ui.components.cards.prop.PropCard
import com.evrerio.us.ui.components.sheets.BodyFootball
import com.evrerio.us.ui.components.sheets.LeagueItem
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.ReloadEventsEvent
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.purple1AB0
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.viewModels.PickSelectionViewModel
import com.evrerio.us.viewModels.place_parlay.FOOTBALL_FILTER_TYPE
import com.evrerio.us.viewModels.place_parlay.LEAGUE_FILTER_TYPE
import com.evrerio.us.viewModels.place_parlay.PlaceParlayViewModel
import com.evrerio.us.viewModels.place_parlay.getLeagues

/**
 * First screen of the parlay builder: the contest's events, filtered by sport and league, its
 * parlay rules and the picks made so far, with the way on to checkout.
 */
@Composable
fun PlaceParlay() {
    val vm: PlaceParlayViewModel = getVM()
    // Only its view holders are used here, to drop the picks on started events.
    val pickVM: PickSelectionViewModel = getVM()
    val context = LocalContext.current

    // The title is the name of the contest the parlay is built for.
    BasicScaffold(
        title = vm.parlayContest.name,
        // The events list is the first screen of the builder: back leaves the builder.
        onBackClick = { context.findAbstractActivity().finish() }
    ) {
        // A Box, so the league sheet can lie over the whole column when it is open.
        Box(modifier = Modifier.fillMaxSize()) {
            Column(modifier = Modifier.fillMaxSize()) {
                if (!vm.hideFilterBar) {
                    SportPills(vm)
                }
                if (vm.showParlayRequirements) {
                    ParlayRules(vm)
                }
                // The list takes all the height left between the rules and the picks bar.
                EventsList(vm, Modifier.weight(1f))
                PicksBar(vm)
            }

            // Drawn last in the Box, so it sits above the list and both bars.
            if (vm.showLeagueDialog) {
                LeaguesSheet(vm)
            }
        }
    }

    // Not cancelable, so the user has to confirm; onDismiss only hides it.
    if (vm.showStartedEventDialog) {
        NotSoFastDialog(
            heading = "Not so fast",
            text = vm.errorDialogText,
            errorMessage = "",
            buttonText = "OK",
            onConfirm = {
                // The started events' picks are dropped and the list reloaded without them.
                pickVM.viewHolders.forEach { it.removeStartedEvent() }
                vm.eventBus?.post(ReloadEventsEvent())
                vm.showStartedEventDialog = false
            },
            onDismiss = { vm.showStartedEventDialog = false },
            isCancelable = false
        )
    }

    // Needs both the flag and a non-empty text, so a flag set without a message shows nothing.
    if (vm.showErrorDialog && vm.errorDialogText.isNotEmpty()) {
        NotSoFastDialog(
            heading = "Not so fast",
            text = vm.errorDialogText,
            errorMessage = "",
            buttonText = "OK",
            onConfirm = { vm.showErrorDialog = false },
            onDismiss = { vm.showErrorDialog = false },
            isCancelable = true
        )
    }
}

@Composable
private fun SportPills(vm: PlaceParlayViewModel) {
    // With no sports, the whole row is left out, "All" pill included.
    val count = vm.sportsCount
    if (count == 0) return
    LazyRow(
        state = vm.pillListState,
        modifier = Modifier
            .fillMaxWidth()
            .background(white)
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The leading spacer and the "All" pill are items 0 and 1, which is why a sport's list
        // index is shifted by two when scrolling below.
        item {
            Spacer(modifier = Modifier.width(8.dp))
        }
        item {
            // "All" counts as selected when no sport slug is chosen; tapping it clears the league
            // selection.
            Pill(
                text = "All",
                selected = vm.sportSelected.isEmpty(),
                tag = SPORT_PILL_ + "all"
            ) {
                vm.clearLeagueSelected()
            }
        }
        // Only the first sportsCount sports are drawn, even if the list holds more.
        items(vm.sports.take(count)) { pill ->
            val slug = pill.slug ?: ""
            // A pill with no slug is never shown as selected, so it cannot look chosen at the same
            // time as "All".
            val selected = vm.sportSelected == slug && slug.isNotEmpty()
            // A selected sport with a chosen league shows the league's name. Otherwise the pill
            // shows the sport's name, or its slug with a capital first letter, so "nba" gives
            // "Nba".
            Pill(
                text = if (selected && vm.selectedLeagueName.isNotEmpty()) vm.selectedLeagueName
                else pill.name ?: slug.replaceFirstChar { it.uppercase() },
                selected = selected,
                tag = SPORT_PILL_ + slug
            ) {
                // clickedSport is set before the leagues are asked for, because the league sheet
                // reads its slug.
                vm.clickedSport = pill
                vm.getLeagues(slug)
            }
        }
    }
    // A new league choice brings the chosen pill into view.
    LaunchedEffect(vm.scrollPillList) {
        val index = vm.sports.indexOfFirst { it.slug == vm.sportSelected }
        // Adding 2 skips the spacer and "All": the sport at index 2 scrolls to item 4, and a sport
        // not in the list does nothing.
        if (index >= 0) vm.pillListState.animateScrollToItem(index + 2)
    }
    // A sport with a single league selects it without the sheet: its events are loaded here.
    LaunchedEffect(vm.leaguesLoadedCount) {
        // Runs when the number of loaded leagues changes. Events load here only when that number
        // is exactly one and the sheet is closed; otherwise they wait for a league to be picked.
        if (vm.leaguesLoadedCount == 1 && !vm.showLeagueDialog) {
            vm.getEventsForLeagueSelected()
        }
    }
}

/**
 * A rounded, tagged filter pill: purple outline and tint when selected, gray outline on white
 * otherwise.
 */
@Composable
private fun Pill(text: String, selected: Boolean, tag: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .testTag(tag)
            .border(1.dp, if (selected) purpleB0 else grayE4, RoundedCornerShape(20.dp))
            .background(if (selected) purple1AB0 else white, RoundedCornerShape(20.dp))
            .click(onClick)
            .padding(horizontal = 14.dp, vertical = 6.dp)
    ) {
        Text(
            text = text,
            style = TextStyle(
                color = if (selected) purpleB0 else gray55,
                fontSize = 13.sp,
                fontWeight = FontWeight.W700,
                fontFamily = montserrat
            )
        )
    }
}

/**
 * A purple bubble that flips parlayBubbleExpanded on each tap; the rules are listed, each after a
 * bullet, only while it is expanded.
 */
@Composable
private fun ParlayRules(vm: PlaceParlayViewModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .background(purpleB0, RoundedCornerShape(8.dp))
            .click { vm.parlayBubbleExpanded = !vm.parlayBubbleExpanded }
            .padding(12.dp)
    ) {
        Text(
            text = "Parlay requirements",
            style = TextStyle(
                color = white,
                fontSize = 14.sp,
                fontWeight = FontWeight.W800,
                fontFamily = montserrat
            )
        )
        if (vm.parlayBubbleExpanded) {
            vm.parlayRules.forEach { rule ->
                Text(
                    text = "• $rule",
                    modifier = Modifier.padding(top = 4.dp),
                    style = TextStyle(
                        color = white,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = montserrat
                    )
                )
            }
        }
    }
}

@Composable
private fun EventsList(vm: PlaceParlayViewModel, modifier: Modifier) {
    // itemsCount, not the list size, decides how many events are drawn.
    val count = vm.itemsCount
    // The list's scroll state lives in the view model, so the scroll position outlasts this
    // composable leaving and coming back.
    val listState = vm.lazyListState.value
    // With no events, the area stays blank while loading and then shows the empty message.
    if (count == 0) {
        Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            if (!vm.loading) {
                Text(
                    text = "No events available",
                    style = TextStyle(
                        color = gray88,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W600,
                        fontFamily = montserrat
                    )
                )
            }
        }
        return
    }
    // Taken on every change of itemsCount, so a new filter with as many events as the last one
    // still redraws the cards.
    val matches = vm.filteredItems.take(count)
    LazyColumn(
        state = listState,
        modifier = modifier.fillMaxWidth()
    ) {
        // Keyed by event id, so cards keep their state as pages are appended; ids must be unique,
        // since a lazy list throws on duplicate keys.
        items(matches, key = { it.id }) { match -> PropCard(match) }
    }
    // The next page is asked for when the last event comes into view.
    val atEnd by remember(listState) {
        derivedStateOf {
            // With no visible items the last index is -1.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            // True once the last item is on screen, for example item 19 of 20 events.
            last >= listState.layoutInfo.totalItemsCount - 1
        }
    }
    // Also keyed on count: if the list still ends on screen after a page is appended, atEnd stays
    // true but count changes, so the next page is still asked for. A load in progress skips the
    // call.
    LaunchedEffect(atEnd, count) {
        if (atEnd && !vm.loading) vm.loadNextPage()
    }
}

@Composable
private fun PicksBar(vm: PlaceParlayViewModel) {
    // The same selections object the pick screen's bar reads.
    val selections = PlaceParlayViewModel.selections
    val picks = selections.itemsCount
    // Read so the points shown follow every change of the picks.
    selections.updatedPoints
    // Hidden with no picks; one pick reads "1 PICK" and two read "2 PICKS".
    if (picks == 0) return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(white)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = if (picks == 1) "1 PICK" else "$picks PICKS",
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
        // Continue hands the picks to checkUserParlayPicks; it is disabled while disableOkButton
        // is set.
        DialogButton(
            text = "Continue",
            primary = true,
            enabled = !vm.disableOkButton,
            modifier = Modifier
                .width(160.dp)
                .testTag(PARLAY_CONTINUE)
        ) {
            vm.checkUserParlayPicks()
        }
    }
}

@Composable
private fun LeaguesSheet(vm: PlaceParlayViewModel) {
    // With no clicked sport the slug is empty, which leads to the league list branch below.
    val sportSlug = vm.clickedSport?.slug ?: ""
    // The dimmed backdrop fills the screen, and tapping it closes the sheet.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x66000000))
            .click { vm.showLeagueDialog = false },
        contentAlignment = Alignment.BottomCenter
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(white, RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                // Taps inside the sheet stay in it.
                .click { }
                .padding(bottom = 16.dp)
        ) {
            Text(
                text = "Select a league",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                style = TextStyle(
                    color = black28,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W800,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
            // Football has its own sheet body; every other slug lists the loaded leagues.
            if (sportSlug == FOOTBALL_FILTER_TYPE) {
                BodyFootball(sportSlug)
            } else {
                // leaguesLoadedCount limits how many of the loaded leagues are listed.
                val count = vm.leaguesLoadedCount
                // Capped at 400dp and scrollable, so a long league list cannot push the sheet off
                // the screen.
                Column(
                    modifier = Modifier
                        .heightIn(max = 400.dp)
                        .verticalScroll(rememberScrollState())
                ) {
                    vm.leaguesLoaded.take(count).forEach { league ->
                        LeagueItem(league, LEAGUE_FILTER_TYPE)
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}
