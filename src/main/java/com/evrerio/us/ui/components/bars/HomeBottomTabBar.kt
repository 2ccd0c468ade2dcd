/*
 * Keeps the home bottom bar and the pager in step through state held on HomeActivityViewModel:
 * pagerState, selectedTab, sectionsList and coroutineScope. The bar reads the pager's current page
 * and writes it into selectedTab. A tap writes selectedTab directly and also scrolls the pager,
 * and the icons redraw from selectedTab.
 */
package com.evrerio.us.ui.components.bars

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.resources.white
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import kotlinx.coroutines.launch

/**
 * One tab per entry of sectionsList, drawn with its selected icon on selectedTab. A tap selects the
 * tab and moves the pager there; a swipe of the pager selects the tab it lands on.
 */
@Composable
fun HomeBottomTabBar(viewModel: HomeActivityViewModel) {
    val currentPage = viewModel.pagerState.currentPage
    // Keyed on the page, this effect reruns after every page change, whether it came from a swipe
    // or from scrollToPage. It also runs on the first composition, so selectedTab starts out
    // matching the pager.
    LaunchedEffect(currentPage) {
        viewModel.selectedTab = currentPage
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .background(white),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each entry is destructured with the unselected icon first and the selected icon second,
        // so the pairs in sectionsList must keep that order.
        viewModel.sectionsList.forEachIndexed { index, (unselectedIcon, selectedIcon) ->
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .testTag("home_tab_$index")
                    .click {
                        // Setting the tab before the scroll finishes switches the icon right away.
                        // The effect above then writes the same index once the page changes.
                        viewModel.selectedTab = index
                        // scrollToPage suspends, so it runs in the view model's scope. It jumps to
                        // the page without animating.
                        viewModel.coroutineScope.launch {
                            viewModel.pagerState.scrollToPage(index)
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // The selected icon is drawn only for the index equal to selectedTab; every other
                // tab shows its unselected icon.
                Image(
                    painter = painterResource(
                        id = if (viewModel.selectedTab == index) selectedIcon else unselectedIcon
                    ),
                    contentDescription = "tab $index"
                )
            }
        }
    }
}
