/*
 * Builds the app's home screen from one shared HomeActivityViewModel. Home sets up a Scaffold with
 * the bottom tab bar, the header and the paged body, and handles the back button. HomeBody picks
 * each page's section by the drawable id stored in sectionsList. Home stores its pager state on
 * the view model before HomeBody reads it, and both read selectedTab, pagerState and
 * internetConnection. The last two functions show a dismissible location error toast at the bottom
 * of the screen.
 */
package com.evrerio.us.ui.home

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evrerio.us.R
import com.evrerio.us.ui.buzz.BuzzSection
import com.evrerio.us.ui.components.bars.HomeBottomTabBar
import com.evrerio.us.ui.components.bars.HomeHeader
import com.evrerio.us.ui.components.notification.NotificationSection
import com.evrerio.us.ui.components.sheets.ErrorToast
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.no_connection.NoConnection
import com.evrerio.us.ui.resources.grayHomeBackground
import com.evrerio.us.viewModels.LocationViewModel
import com.evrerio.us.viewModels.ParlayChampionshipHomeViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import kotlinx.coroutines.launch

@Composable
fun Home(viewModel: HomeActivityViewModel = HomeActivityViewModel()) {
    val vmParlayChampionship: ParlayChampionshipHomeViewModel = getVM()
    // The key never changes, so this runs once each time Home enters composition. If prefs is
    // null, the balloon counts as not hidden and bubbleHome becomes true.
    LaunchedEffect(true) {
        println("-=- viewModel.prefs?.getHideBalloon(\"HOME_SELECT_BUBBLE\") ${viewModel.prefs?.getHideBalloon("HOME_SELECT_BUBBLE")}")
        vmParlayChampionship.bubbleHome = !(viewModel.prefs?.getHideBalloon("HOME_SELECT_BUBBLE") ?: false)
    }
    val selectedTab = viewModel.selectedTab
    // rememberPagerState returns the same state on recomposition, so initialPage only matters the
    // first time. The pageCount lambda reads sectionsList.size each time it is called. HomeBody
    // reads viewModel.pagerState, so this assignment must run before it.
    viewModel.pagerState = rememberPagerState(initialPage = selectedTab, pageCount = { viewModel.sectionsList.size })
    Scaffold(
        bottomBar = { HomeBottomTabBar(viewModel) }
    ) {
        Column {
            // Only pages 0, 1 and 2 show the header. From index 3 on, the body starts at the top.
            if (viewModel.pagerState.currentPage < 3) HomeHeader(viewModel)
            // it is the Scaffold's inner padding, which keeps the pager content clear of the
            // bottom tab bar.
            HomeBody(it, viewModel)
        }
    }
    // Back: close the drawer or finish on the first tab, otherwise return to the first tab. The
    // drawer animates, so this runs in a scope that has the composition's frame clock.
    val scope = rememberCoroutineScope()
    BackHandler {
        scope.launch {
            if (viewModel.selectedTab == 0) {
                if (viewModel.drawerState.isClosed) {
                    viewModel.context?.finish()
                } else {
                    viewModel.drawerState.close()
                }
            } else {
                // selectedTab and the pager are both reset, so the tab bar and the visible page
                // stay in step. scrollToPage jumps to the page with no animation.
                viewModel.selectedTab = 0
                viewModel.pagerState.scrollToPage(0)
            }
        }
    }
}

@Composable
fun HomeBody(paddingValues: PaddingValues, viewModel: HomeActivityViewModel = HomeActivityViewModel()) {
    Box(modifier = Modifier.fillMaxSize().padding(paddingValues).background(grayHomeBackground),
        contentAlignment = Alignment.BottomCenter) {
        // it is the page index. The second element of the sectionsList pair at that index is the
        // drawable id that picks the section.
        HorizontalPager(state = viewModel.pagerState, modifier = Modifier.fillMaxSize()) {
            // Offline, every page except the profile one draws NoConnection instead of its own
            // section; the profile page never shows the offline view.
            if (!viewModel.internetConnection && viewModel.sectionsList[it].second != R.drawable.home_profile_selected) {
                NoConnection()
            } else
            when(viewModel.sectionsList[it].second) {
                R.drawable.home_selected -> ParlayChampionshipSection(viewModel)
                R.drawable.home_moneyboard_selected -> MoneyBoardSection()
                R.drawable.home_buzz_selected -> BuzzSection()
                R.drawable.home_notifications_selected -> NotificationSection(viewModel)
                else -> ProfileSection(viewModel)
            }

        }

    }
}

/**
 * Shows the toast only while showLocationNotAllowedDialog is true. Closing it clears the flag and
 * empties the message, so a later error starts with no leftover text.
 */
@Composable
fun ShowErrorLocation() {
    val viewModel: LocationViewModel = getVM()
    if (viewModel.showLocationNotAllowedDialog) {
        Column(modifier = Modifier.padding(bottom = 10.dp)) {
            ErrorToast(message = viewModel.checkLocationMessage, showMessage = true,
                onClose = {
                    viewModel.showLocationNotAllowedDialog = false
                    viewModel.checkLocationMessage = ""
                }
            )
        }
    }
}
@Composable
fun ErrorLocationDialog() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // align overrides the Box's TopStart alignment for this Column only, which pins the toast
        // to the bottom centre.
        Column (modifier = Modifier.align(Alignment.BottomCenter)){
            ShowErrorLocation()
        }
    }
}
