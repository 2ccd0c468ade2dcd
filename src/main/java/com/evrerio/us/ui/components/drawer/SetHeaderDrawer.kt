/*
 * Builds the top of the drawer: logo, username, wallet balance and ticket count, all read from
 * HomeActivityViewModel when it composes. The user is model.user, or the session user from the
 * model's prefs when that is null. Tapping the name logs a "sidemenu_profile_tapped" event through
 * trackFirebaseEvent, then navigates to the profile route with the user's id.
 */
package com.evrerio.us.ui.components.drawer

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.core.utils.toDecimalFormatDollar
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.utils.LOGGED_TOP_BAR
import com.evrerio.us.viewModels.home.HomeActivityViewModel

/**
 * Top of the signed-in drawer: logo, the user's name (opens the profile), wallet balance and entry
 * tickets.
 */
@Composable
fun SetHeaderDrawer(model: HomeActivityViewModel = HomeActivityViewModel()) {
    val context = LocalContext.current
    // Falls back to the stored session user when model.user is null. If both are null, the name is
    // empty and tapping it does nothing.
    val user = model.user ?: model.prefs?.sessionUser

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, top = 24.dp)
            .testTag(LOGGED_TOP_BAR)
    ) {
        Image(
            painter = painterResource(id = R.drawable.evrerio_logo_white),
            contentDescription = "logo",
            modifier = Modifier.height(28.dp)
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = user?.username ?: "",
            modifier = Modifier.click {
                // The event is tracked only when there is a user to navigate to, so tapping an
                // empty name logs nothing.
                user?.let {
                    model.trackFirebaseEvent("sidemenu_profile_tapped", null)
                    // The route parameter is the id as a string; for example, id 42 passes "42" to
                    // withParameter.
                    context.navigate(Route.USER_PROFILE.withParameter(it.id.toString()))
                }
            },
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight(800),
                color = Color.White,
                fontFamily = montserrat,
            )
        )

        Spacer(modifier = Modifier.height(8.dp))

        Row(verticalAlignment = Alignment.CenterVertically) {
            // The balance goes through toDecimalFormatDollar and is prefixed with "Balance ".
            Text(
                text = "Balance ${model.userAmountBalance.toDecimalFormatDollar()}",
                modifier = Modifier.testTag("drawer_balance"),
                style = TextStyle(
                    fontSize = 14.sp,
                    fontWeight = FontWeight(600),
                    color = Color.White,
                    fontFamily = montserrat,
                )
            )
            Spacer(modifier = Modifier.width(16.dp))
            Image(
                painter = painterResource(id = R.drawable.ticket_white),
                contentDescription = "entry tickets",
                modifier = Modifier.size(18.dp)
            )
            Spacer(modifier = Modifier.width(4.dp))
            // Tickets show as the plain number from toString, with no grouping or currency format.
            Text(
                text = model.userEntryTickets.toString(),
                modifier = Modifier.testTag("drawer_tickets"),
                style = TextStyle(
                    fontSize = 14.sp,
                    fontWeight = FontWeight(600),
                    color = Color.White,
                    fontFamily = montserrat,
                )
            )
        }
    }
}
