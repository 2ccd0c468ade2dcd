package com.evrerio.us.ui.components.bars

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet

import com.evrerio.us.R
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.ui.components.chat.compose_chat.SupportChatViewModel
import com.evrerio.us.ui.components.chat.compose_chat.UpdateViewModel
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.getRecentPaymentMethods
import com.evrerio.us.viewModels.UserProfileViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.viewModels.home.registerUserActivity

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

@Composable
fun HomeHeaderConstraintContent(
    contentTracker: MutableState<Unit?>,
    compositionSource: Ref<CompositionSource>,
    constraintLayoutScope: ConstraintLayoutScope,
    channel: Channel<ConstraintSet>,
    start: MutableState<ConstraintSet?>,
    end: MutableState<ConstraintSet?>,
    viewModel: HomeActivityViewModel,
    vmDeposit: DepositViewModel,
    vmSupportChat: SupportChatViewModel,
    vmUser: UserProfileViewModel,
    vmUpdate: UpdateViewModel,
) {
    // Writing this state on every composition marks the content as recomposed, which the layout
    // reads to know the constraints must be remeasured.
    contentTracker.value = Unit

    // Only the first composition claims the source as Content; a value already set by another
    // source is left unchanged.
    if (compositionSource.value == CompositionSource.Unknown) {
        compositionSource.value = CompositionSource.Content
    }

    // Clears refs from the previous composition before createRefs, so each recomposition hands out
    // refs in the same order and the layout stays stable.
    constraintLayoutScope.reset()
    with(constraintLayoutScope) {
        val (burgerButton, updateBadge) = constraintLayoutScope.createRefs()

        Image(
            painter = painterResource(id = R.drawable.menu_black),
            "menu button",
            modifier = Modifier
                .testTag("burger_button")
                .clickableOnce {
                    // A null prefs gives null here, not false, so it falls through to the drawer
                    // branch rather than the signup popup.
                    if (viewModel.prefs?.isSessionActive == false) {
                        viewModel.context?.navigate(Route.SIGNUP_POPUP)
                    } else {
                        trackFirebaseEvent(viewModel, "header_sidemenu_tapped", null)
                        registerUserActivity(viewModel)
                        viewModel.coroutineScope.launch {
                            val drawerState = viewModel.drawerState
                            if (drawerState.isClosed) {
                                drawerState.open()
                                // Refresh the side menu data once the drawer has been opened
                                getRecentPaymentMethods(vmDeposit, false, false)
                                vmSupportChat.getSupportTicket(false)
                                // With no prefs the balance is requested for user ID 0.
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

        // The badge needs an active session; null prefs hides it.
        if (vmUpdate.requiresUpdate && vmUpdate.prefs?.isSessionActive == true) {
            Image(
                painter = painterResource(id = R.drawable.update_badge),
                "update_badge",
                contentScale = ContentScale.FillBounds,
                modifier = Modifier
                    .size(18.dp)
                    .constrainAs(updateBadge) {
                        // Anchored to the top-right corner of the menu button, so it moves with
                        // the button's constraints.
                        top.linkTo(burgerButton.top)
                        this.start.linkTo(burgerButton.end)
                    }
                    .padding(bottom = 0.dp),
                alignment = Alignment.TopEnd
            )
        }
    }

    // The side effect is rebuilt only when the scope or channel instance changes, so ordinary
    // recompositions reuse the same callback instead of allocating a new one.
    val initConstraints = remember(constraintLayoutScope, channel) {
        constraintLayoutSideEffect(
            constraintLayoutScope,
            start,
            end,
            channel,
        )
    }
    // Runs after every successful composition, so constraints are pushed once the refs above have
    // been created in this pass.
    SideEffect(initConstraints)
}
