/*
 * Draws the home screen's top row of four icon-and-label tiles, each built by HomeTopElement.
 * TopHomeIcons reads the context and the HomeActivityViewModel once. Each tile's click handler
 * passes an event name to trackFirebaseEvent and navigates to a Route. The invite and deposit
 * tiles check vm.prefs?.sessionUser and send signed-out users to the signup popup instead; the
 * deposit icon also depends on depositMatch.
 */
package com.evrerio.us.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evrerio.us.R
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.viewModels.home.HomeActivityViewModel

@Composable
fun TopHomeIcons() {

    val context = LocalContext.current
    val vm = getVM(HomeActivityViewModel::class.java)

    // Each of the four tiles has weight 1f, so after the fixed 34dp leading gap and the 24dp gaps
    // between and after the tiles, they split the remaining width equally.
    Row(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        Arrangement.Start,
        Alignment.Top
    ) {
        Spacer(Modifier.width(34.dp))
        // Only a modifier is passed, so the painter and label fall back to HomeTopElement's
        // defaults: the how-to-play icon and string.
        HomeTopElement(modifier = Modifier
            .weight(1f)
            .click {
                vm.trackFirebaseEvent("lobby_htp_icon", null)
                context.navigate(Route.HOW_TO_PLAY)
            }
        )
        Spacer(Modifier.width(24.dp))
        HomeTopElement(painter = painterResource(R.drawable.past_winners_icon),
            label = stringResource(com.evrerio.us.core.R.string.past_winners),
            modifier = Modifier
                .weight(1f)
                .click {
                    vm.trackFirebaseEvent("lobby_pastwinners_icon", null)
                    context.navigate(Route.PAST_WINNERS)
                })

        Spacer(Modifier.width(24.dp))
        HomeTopElement(painter = painterResource(R.drawable.get_friends_icon),
            label = stringResource(com.evrerio.us.core.R.string.get_twenty),
            modifier = Modifier
                .weight(1f)
                .clickableOnce {
                    // If prefs is null, the safe call yields null, so the user is treated as
                    // signed out and goes to the signup popup with no event tracked.
                    if (vm.prefs?.sessionUser != null) {
                        vm.trackFirebaseEvent(
                            "lobby_get20_icon", null
                        )
                        context.navigate(Route.INVITE_FRIENDS)
                    } else
                        context.navigate(Route.SIGNUP_POPUP)
                })

        Spacer(Modifier.width(24.dp))
        // Worked cases: depositMatch true shows the match icon whether or not anyone is signed in.
        // depositMatch false with a session user shows the plain deposit icon. depositMatch false
        // or null with no session user reaches the last branch and shows the match icon again.
        HomeTopElement(
            painter = when {
                // If Match, then deposit match icon
                vm.prefs?.depositMatch == true -> painterResource(R.drawable.deposit_match_icon)
                // Else if logged in, then normal deposit icon
                vm.prefs?.sessionUser != null -> painterResource(R.drawable.deposit_icon)
                // Else is Signed out & Non-Match
                else -> painterResource(R.drawable.deposit_match_icon)
            },
            label = stringResource(com.evrerio.us.core.R.string.deposit),
            modifier = Modifier
                .weight(1f)
                .clickableOnce {
                    // A signed-in tap logs lobby_100depositmatch_icon when depositMatch is true
                    // and lobby_deposit_icon otherwise, then goes to DEPOSIT. A signed-out tap
                    // skips tracking.
                    if (vm.prefs?.sessionUser != null) {
                        if (vm.prefs?.depositMatch == true)
                            vm.trackFirebaseEvent("lobby_100depositmatch_icon", null)
                        else if (vm.prefs?.sessionUser != null)
                            vm.trackFirebaseEvent("lobby_deposit_icon", null)
                        else vm.trackFirebaseEvent("lobby_100depositmatch_icon", null)
                        context.navigate(Route.DEPOSIT)
                    } else
                        context.navigate(Route.SIGNUP_POPUP)
                })
        Spacer(Modifier.width(24.dp))

    }
}


/**
 * The defaults are resolved during composition, which lets callers omit them. The label is also
 * used as the image's content description.
 */
@Composable
fun HomeTopElement(
    painter: Painter = painterResource(R.drawable.how_to_play_icon),
    label: String = stringResource(com.evrerio.us.core.R.string.how_to_play),
    modifier: Modifier = Modifier,
) {

    Column(
        modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Image(painter = painter, contentDescription = label)
        Spacer(modifier = Modifier.height(10.dp))
        // The label is capped at 60dp wide and two lines, and centred within that width, while the
        // column itself aligns to the start.
        Text(
            text = label,
            modifier = Modifier.width(60.dp),
            maxLines = 2,
            style = TextStyle(
                color = gray55,
                fontSize = 13.sp,
                fontWeight = FontWeight(600),
                fontFamily = montserrat,
                textAlign = TextAlign.Center
            )
        )
    }
}
