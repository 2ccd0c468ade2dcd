/*
 * Draws the club banner image and sends a tap to the member route or the plans route, going by the
 * view model's membership check at the moment of the tap. Whenever the banner may show, it
 * refreshes the subscription so that this check works from current data.
 */
package com.evrerio.us.ui.wanna_club.util

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evrerio.us.R
import com.evrerio.us.core.R as CoreR
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.utils.CLUB_BANNER
import com.evrerio.us.viewModels.wanna_club.SubscriptionsViewModel

/**
 * The club's banner (lobby and side menu), shown while [show]. It opens the member screen for a
 * member and the plans otherwise.
 */
@Composable
fun WannaClubBanner(show: Boolean) {
    val context = LocalContext.current
    val vm = getVM<SubscriptionsViewModel>()
    // The membership is read whenever the banner may show, so a finished payment is seen.
    LaunchedEffect(show) {
        // The key is show, so the fetch runs on the first composition with show true and again
        // each time show turns from false to true.
        if (show) vm.getSubscription()
    }
    // The early return comes after the effect, so the effect stays in composition and sees show
    // change while the banner is hidden.
    if (!show) return
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp)
    ) {
        Image(
            painter = painterResource(R.drawable.wanna_club_banner),
            contentDescription = stringResource(CoreR.string.club_name),
            contentScale = ContentScale.FillWidth,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .testTag(CLUB_BANNER)
                .clickableOnce {
                    // If the fetch has not finished, the check uses whatever the view model
                    // already holds.
                    context.navigate(if (vm.isUserSubscribed()) Route.CLUB_MEMBER else Route.SUBSCRIPTIONS)
                }
        )
    }
}
