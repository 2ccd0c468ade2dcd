/*
 * Composables here draw the home tabs: the parlay contest lobby, a money board list and the
 * profile. The lobby stacks a header, top icons, two filter pills and the filtered contest list.
 * It shows a filter sheet while a flag is set. These composables pass state through the fields of
 * the ParlayChampionshipHomeViewModel that each one reads via getVM. A pill tap records which pill
 * was chosen and raises the sheet flag. A choice in the sheet stores its index and clears the
 * flag. It then calls applyFilters, which the list observes through itemsLoaded, parlayContest and
 * showEmptyState.
 */
package com.evrerio.us.ui.home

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evrerio.us.core.R
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.WeekSeparator
import com.evrerio.us.ui.components.bars.SectionHeader
import com.evrerio.us.ui.components.cards.contest.ContestCard
import com.evrerio.us.ui.components.customs.DoNotShowAgain
import com.evrerio.us.ui.components.customs.WannaBubble
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.contest.EmptyState
import com.evrerio.us.ui.home.extensions.CONTEST_LOBBY_REFRESHED
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.profile.Profile
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.wanna_club.util.WannaClubBanner
import com.evrerio.us.utils.LOBBY_FILTER_CHOICE_
import com.evrerio.us.utils.LOBBY_FILTER_PILL_
import com.evrerio.us.viewModels.InAppPopupViewModel
import com.evrerio.us.viewModels.ParlayChampionshipHomeViewModel
import com.evrerio.us.viewModels.UserProfileViewModel
import com.evrerio.us.viewModels.contest.ContestProfileViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.viewModels.wanna_club.SubscriptionsViewModel

import kotlinx.coroutines.delay

/**
 * Lays out the lobby and starts its side effects. When no model is passed, the default builds a
 * new HomeActivityViewModel, so the selectedTab checked below comes from that fresh instance.
 */
@Composable
fun ParlayChampionshipSection(model: HomeActivityViewModel = HomeActivityViewModel()) {
    val vm = getVM(ParlayChampionshipHomeViewModel::class.java)
    val vmProfile = getVM(UserProfileViewModel::class.java)
    val prefs = vm.prefs
    // The contest profile model gets the session user's id only when both prefs and sessionUser
    // are non-null. This block runs again on every recomposition of the section.
    prefs?.sessionUser?.let { sessionUser ->
        val contestProfileVM = getVM(ContestProfileViewModel::class.java)
        contestProfileVM.setUserID(sessionUser.id)
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SectionHeader(
            title = stringResource(R.string.wanna_parlay),
            subtitle = stringResource(R.string.choose_a_contest_and_create_your_parlay)
        )

        Spacer(modifier = Modifier.height(16.dp))

        TopHomeIcons()

        Spacer(modifier = Modifier.height(8.dp))
        FilterPills()
        Spacer(modifier = Modifier.height(2.dp))

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            FilteredItems()
        }
    }

    // Keyed on vm, so it runs once for each view model instance rather than on every
    // recomposition. A missing prefs or userID requests the balance for id 0.
    LaunchedEffect(vm) {
        vmProfile.getUserBalance(vm.prefs?.userID ?: 0)
        // The one-second wait comes before the popup check. The slug is set only if, after the
        // wait, initialLoad is false and the first tab is selected.
        delay(1000)
        if (!InAppPopupViewModel.initialLoad && model.selectedTab == 0)
            InAppPopupViewModel.slug = "general__home_lobby__enter"
    }

    // The sheet is composed only while showFiltersDialog is true. Both the dismiss handler and
    // every choice reset it, which removes the sheet.
    if (vm.showFiltersDialog) ShowFilterDialog()
}

@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun ShowFilterDialog() {
    // Shows the choices for whichever pill was tapped last, read from pillSelected.
    val vm = getVM(ParlayChampionshipHomeViewModel::class.java)
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it == SheetValue.Expanded || it == SheetValue.Hidden } // Opens; a choice, a tap outside, a swipe down or Back closes it
    )
    val modalShape = RoundedCornerShape(8.dp)
    ModalBottomSheet(
        onDismissRequest = { vm.showFiltersDialog = false },
        sheetState = sheetState,
        shape = modalShape,
        dragHandle = {},
        content = {
            // The entry fee pill (0) offers all, paid and free; the status pill (1) open and settled.
            val choices = if (vm.pillSelected == 0) listOf(R.string.all, R.string.paid_entry, R.string.free_entry)
            else listOf(R.string.open, R.string.settled)
            choices.forEachIndexed { index, choice ->
                Text(
                    text = stringResource(choice),
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag(LOBBY_FILTER_CHOICE_ + index)
                        .click {
                            // The list index becomes the stored filter value. For example, tapping
                            // "paid entry" under pill 0 sets entryFeeItem to 1 and leaves
                            // statusItem unchanged. So the order of the choice lists must match
                            // what applyFilters expects for each field.
                            if (vm.pillSelected == 0) vm.entryFeeItem = index else vm.statusItem = index
                            vm.showFiltersDialog = false
                            // Passes false, as pull-to-refresh does; only the first load in
                            // FilteredItems passes true.
                            vm.applyFilters(false)
                        }
                        .padding(horizontal = 24.dp, vertical = 16.dp),
                    style = TextStyle(color = gray55, fontSize = 15.sp, fontWeight = FontWeight.W600, fontFamily = montserrat)
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
        }
    )
}

/** The lobby's entry fee and status pills, each opening the filter sheet on its choices. */
@Composable
fun FilterPills() {
    // Renders the two pills whose labels come from the current filter state.
    val vm = getVM(ParlayChampionshipHomeViewModel::class.java)
    // getPillText returns string resource ids, destructured in order as entry fee, then status.
    val (entryFee, status) = vm.getPillText()
    Row(
        modifier = Modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The position is both the test tag suffix and the pillSelected value. Position 0 must
        // stay the entry fee pill, because the sheet treats 0 as entry fee and any other value as
        // status.
        listOf(entryFee, status).forEachIndexed { index, pill ->
            Text(
                text = stringResource(pill),
                modifier = Modifier
                    .testTag(LOBBY_FILTER_PILL_ + index)
                    .border(1.dp, purpleB0, RoundedCornerShape(16.dp))
                    .click {
                        vm.pillSelected = index
                        vm.showFiltersDialog = true
                    }
                    .padding(horizontal = 14.dp, vertical = 6.dp),
                style = TextStyle(color = purpleB0, fontSize = 13.sp, fontWeight = FontWeight.W600, fontFamily = montserrat)
            )
        }
    }
}

@Composable
@OptIn(ExperimentalMaterialApi::class)
fun FilteredItems() {
    // Shows the empty state or the contest list, and triggers the first filter load.
    val vm = getVM(ParlayChampionshipHomeViewModel::class.java)
    val subscriptionsVm = getVM(SubscriptionsViewModel::class.java)

    // The pull-refresh state is kept on the ViewModel; each composition hands it the current
    // isRefreshing and refresh action.
    vm.pullRefreshState = rememberPullRefreshState(
            refreshing = vm.isRefreshing,
            onRefresh = {
                subscriptionsVm.trackFirebaseEvent(CONTEST_LOBBY_REFRESHED, null)
                vm.applyFilters(false)
            }
        )
    // When the empty state shows, it replaces the whole refreshable box. There is then no
    // pull-to-refresh on this screen, only the pills remain to change filters.
    if (vm.showEmptyState) {
        EmptyState(
            message = stringResource(R.string.nothing_to_see_upper),
            subTitle = stringResource(R.string.try_another_filter)
        )
    } else {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pullRefresh(vm.pullRefreshState),
            contentAlignment = Alignment.TopStart
        ) {
            LazyColumn(modifier = Modifier.fillMaxSize(), state = vm.lazyListState) {
                item {
                    // The banner is enabled only when a session is active, at least one contest is
                    // loaded and the user is not subscribed.
                    WannaClubBanner((vm.prefs?.isSessionActive() == true) && vm.itemsLoaded > 0 && !subscriptionsVm.isUserSubscribed())
                }
                item {
                    // The hint bubble shows while bubbleHome is true. Closing it hides it for this
                    // view model. It is persisted as hidden under the HOME_SELECT_BUBBLE key only
                    // when the box is checked.
                    WannaBubble(
                        message = stringResource(R.string.select_contest_list),
                        showBubble = vm.bubbleHome,
                        content = {
                            DoNotShowAgain { checked ->
                                vm.bubbleHome = false
                                if (checked) vm.prefs?.setHideBalloon("HOME_SELECT_BUBBLE")
                            }
                        },
                        isTop = true
                    )
                }

                // The row count comes from itemsLoaded, not from parlayContest's size. Each index
                // reads parlayContest directly, so itemsLoaded must never exceed that list's size.
                items(vm.itemsLoaded) { index ->
                    val parlayContest = vm.parlayContest[index]
                    // A contest flagged showHeader gets a week separator above its card, labelled
                    // with its settledDateWeek.
                    if (parlayContest.showHeader) WeekSeparator(parlayContest.settledDateWeek)
                    // A missing prefs or userID passes 0 as the user id to the card.
                    ContestCard(parlayContest, vm.prefs?.userID ?: 0)
                }
            }
        }
    }
    // The true key makes this run once when FilteredItems enters composition. It runs again only
    // after FilteredItems leaves and re-enters, for instance when the parent re-adds it. The
    // initial applyFilters(true) goes through vm.delay.
    LaunchedEffect(true) {
        vm.delay {
            vm.applyFilters(true)
        }
    }
}

/**
 * Shows a header over a fixed list of 20 MoneyBoardRow entries; none of the rows receives any
 * data.
 */
@Composable
fun MoneyBoardSection() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SectionHeader(
            title = stringResource(R.string.parlay_championship),
            subtitle = stringResource(R.string.choose_a_contest_and_create_your_parlay)
        )
        LazyColumn {
            items(20) {
                MoneyBoardRow()
            }
        }
    }
}

/**
 * Profile is composed only when prefs and userID are both non-null, with the id passed as a
 * string. Otherwise the column stays empty. With no model passed, a fresh HomeActivityViewModel
 * supplies the prefs.
 */
@Composable
fun ProfileSection(model: HomeActivityViewModel = HomeActivityViewModel()) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        model.prefs?.userID?.let {
            Profile(model, it.toString())
        }
    }
}
