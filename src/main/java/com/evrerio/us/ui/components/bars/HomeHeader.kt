/*
 * Draws the home screen's top bar as a full-width ConstraintLayout with a menu button pinned
 * top-left, a search button pinned top-right and, when a condition holds, an update badge tied to
 * the menu button's top-right corner. Both buttons react through clickableOnce and read session
 * state from the HomeActivityViewModel prefs. A signed-out tap on the menu sends the user to the
 * signup popup; otherwise the tap is tracked and toggles the shared drawerState inside the
 * remembered scope. Opening the drawer then asks the deposit, support chat and user profile view
 * models to reload the side menu data. The search tap is tracked and navigates to global search.
 */
package com.evrerio.us.ui.components.bars

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

import com.evrerio.us.R
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.ui.components.chat.compose_chat.SupportChatViewModel
import com.evrerio.us.ui.components.chat.compose_chat.UpdateViewModel
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.extensions.HEADER_SEARCH_TAPPED
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.utils.HEADER_SEARCH_BUTTON
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.getRecentPaymentMethods
import com.evrerio.us.viewModels.UserProfileViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.viewModels.home.registerUserActivity

import kotlinx.coroutines.launch

/**
 * Home header: the menu button that opens the drawer, with a badge while an update is required,
 * and the search button.
 */
@Composable
fun HomeHeader(viewModel: HomeActivityViewModel) {
    // The four view models come from getVM; only the update view model is read during composition,
    // while the other three are used only inside the menu tap.
    val vmDeposit: DepositViewModel = getVM()
    val vmSupportChat: SupportChatViewModel = getVM()
    val vmUser: UserProfileViewModel = getVM()
    val vmUpdate: UpdateViewModel = getVM()
    // The drawer animates, so it opens in a scope that has the composition's frame clock.
    val scope = rememberCoroutineScope()

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 12.dp, end = 16.dp)
    ) {
        // The updateBadge reference is created on every composition but is bound to a composable
        // only when the badge condition below holds.
        val (burgerButton, updateBadge, searchButton) = createRefs()

        Image(
            painter = painterResource(id = R.drawable.menu_black),
            "menu button",
            modifier = Modifier
                .testTag("burger_button")
                .clickableOnce {
                    // Because the check compares with false, a missing prefs object counts as
                    // signed in here, so the tap falls through to the drawer branch.
                    if (viewModel.prefs?.isSessionActive() == false) {
                        viewModel.context?.navigate(Route.SIGNUP_POPUP)
                    } else {
                        viewModel.trackFirebaseEvent("header_sidemenu_tapped", null)
                        viewModel.registerUserActivity()
                        scope.launch {
                            val drawerState = viewModel.drawerState
                            // One button both opens and closes the drawer: a closed drawer opens
                            // and then refreshes its data, and any other state closes it.
                            if (drawerState.isClosed) {
                                drawerState.open()
                                // Refresh the side menu data once the drawer has been opened
                                vmDeposit.getRecentPaymentMethods(false, false)
                                vmSupportChat.getSupportTicket(false)
                                // Without a stored user ID, the balance is requested for user 0.
                                vmUser.getUserBalance(viewModel.prefs?.userID ?: 0)
                            } else {
                                drawerState.close()
                            }
                        }
                    }
                }
                .constrainAs(burgerButton) {
                    top.linkTo(parent.top)
                    this.start.linkTo(parent.start)
                },
            contentScale = ContentScale.None
        )

        Image(
            painter = painterResource(id = R.drawable.ic_search_black),
            "search button",
            modifier = Modifier
                .testTag(HEADER_SEARCH_BUTTON)
                .clickableOnce {
                    viewModel.trackFirebaseEvent(HEADER_SEARCH_TAPPED, null)
                    viewModel.context?.navigate(Route.GLOBAL_SEARCH)
                }
                .constrainAs(searchButton) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                },
            contentScale = ContentScale.None
        )

        // A missing prefs object hides the badge here, since null is not equal to true; this is
        // the opposite default from the menu tap.
        if (vmUpdate.requiresUpdate && vmUpdate.prefs?.isSessionActive() == true) {
            Image(
                painter = painterResource(id = R.drawable.update_badge),
                "update_badge",
                contentScale = ContentScale.FillBounds,
                modifier = Modifier
                    .size(18.dp)
                    .constrainAs(updateBadge) {
                        // Linking the badge's top to the button's top and its start to the
                        // button's end places it just past the button's right edge.
                        top.linkTo(burgerButton.top)
                        this.start.linkTo(burgerButton.end)
                    }
                    .padding(bottom = 0.dp),
                alignment = Alignment.TopEnd
            )
        }
    }
}
