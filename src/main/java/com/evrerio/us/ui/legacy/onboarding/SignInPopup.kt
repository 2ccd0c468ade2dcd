/*
 * Draws the full-screen sign-in popup over a gradient: a close icon, the logo, a title, text and
 * two buttons that navigate to sign up and log in. The close icon checks the home NavController's
 * back stack. With an entry behind the popup it pops back; otherwise it replaces the popup with
 * the home route and calls continueAsGuest. The private PopupButton gives both buttons one shape,
 * height and upper-case label, and routes their taps through clickableOnce.
 */
package com.evrerio.us.ui.legacy.onboarding

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.R
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.fonts.montserratExtraBold
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.headerGradient
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.weight_600
import com.evrerio.us.ui.resources.white
import com.evrerio.us.ui.resources.yellow45
import com.evrerio.us.viewModels.OnBoardingViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel

/**
 * The sign-in popup: the first screen, and where signed-out taps lead. Sign up, log in, or close
 * it to look around signed out.
 */
@Composable
fun SignInPopup() {
    val context = LocalContext.current
    val homeVM = getVM<HomeActivityViewModel>()
    val onBoardingVM = getVM<OnBoardingViewModel>()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(headerGradient),
        contentAlignment = Alignment.Center
    ) {
        // The padding before the background leaves a 24dp gradient margin around the white card,
        // and the second padding is the card's inner margin. spacedBy puts 12dp between every pair
        // of children, on top of any explicit spacer.
        Column(
            modifier = Modifier
                .padding(24.dp)
                .fillMaxWidth()
                .background(white, RoundedCornerShape(16.dp))
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The icon sits in its own full-width Box, so it can align to the top end while the
            // column centres its other children.
            Box(modifier = Modifier.fillMaxWidth()) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = stringResource(R.string.signin_popup_close),
                    tint = gray55,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(24.dp)
                        .testTag("SIGN_IN_POPUP_CLOSE")
                        .click {
                            // Opened from a signed-out tap: back to where it was. As the first
                            // screen: on to the home screen, signed out.
                            if (homeVM.homeNavigatorController.previousBackStackEntry != null) {
                                context.popBack()
                            } else {
                                // popUpTo with inclusive pops the back stack down to and including
                                // SIGNUP_POPUP, so back from home does not return to this popup.
                                homeVM.homeNavigatorController.navigate(Route.HOME.route) {
                                    popUpTo(Route.SIGNUP_POPUP.route) { inclusive = true }
                                }
                                // continueAsGuest runs only on this path, after the navigate call;
                                // the popBack path leaves the onboarding state as it is.
                                onBoardingVM.continueAsGuest()
                            }
                        }
                )
            }
            Image(
                painter = painterResource(R.drawable.evrerio_logo_blk),
                contentDescription = stringResource(R.string.app_name),
                modifier = Modifier.height(40.dp)
            )
            Text(
                text = stringResource(R.string.signin_popup_title),
                style = TextStyle(
                    color = black28,
                    fontSize = 20.sp,
                    fontFamily = montserratExtraBold,
                    textAlign = TextAlign.Center
                )
            )
            Text(
                text = stringResource(R.string.signin_popup_text),
                style = TextStyle(
                    color = gray55,
                    fontSize = 14.sp,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
            // Together with spacedBy, this spacer puts 28dp between the text and the first button:
            // 12 + 4 + 12.
            Spacer(modifier = Modifier.height(4.dp))
            // Sign up passes a null border, so PopupButton skips the border modifier. Log in below
            // gets a 1dp purple outline on white.
            PopupButton(
                text = stringResource(R.string.signin_popup_sign_up),
                background = yellow45,
                border = null,
                tag = "SIGN_IN_POPUP_SIGN_UP"
            ) { context.navigate(Route.SIGNUP) }
            PopupButton(
                text = stringResource(R.string.signin_popup_log_in),
                background = white,
                border = BorderStroke(1.dp, purpleB0),
                tag = "SIGN_IN_POPUP_LOG_IN"
            ) { context.navigate(Route.LOGIN) }
        }
    }
}

/**
 * The background and the optional border use one shape, so they trace the same outline. With a
 * 24dp radius on a 48dp height, the ends are fully round.
 */
@Composable
private fun PopupButton(
    text: String,
    background: Color,
    border: BorderStroke?,
    tag: String,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(24.dp)
    // The border goes in through then() only when present, so one modifier chain serves both
    // cases. clickableOnce comes last in the chain and covers the whole 48dp box.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(background, shape)
            .then(if (border != null) Modifier.border(border, shape) else Modifier)
            .testTag(tag)
            .clickableOnce(onClick),
        contentAlignment = Alignment.Center
    ) {
        // The label is upper-cased here, so callers pass resource text in its normal case.
        Text(
            text = text.uppercase(),
            style = TextStyle(
                color = black28,
                fontSize = 14.sp,
                fontFamily = montserrat,
                fontWeight = weight_600
            )
        )
    }
}
