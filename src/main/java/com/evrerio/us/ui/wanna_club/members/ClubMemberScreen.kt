/*
 * Builds the club page. On entry it asks SubscriptionsViewModel for the subscription, then draws
 * one of two layouts under a fixed header image. The member layout needs both
 * vm.isUserSubscribed() and a loaded subscription; it lists the plan name, its benefits, the
 * renewal date and a button to the manage route. Every other case gets the not-member text and a
 * button to the plans route. Both layouts tag their status line CLUB_STATUS, so one tag finds it
 * either way, and both use ClubButton for their button.
 */
package com.evrerio.us.ui.wanna_club.members

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.R as CoreR
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.core.utils.transactionDate
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.yellow45
import com.evrerio.us.ui.wanna_club.util.SubscriptionTitleBar
import com.evrerio.us.utils.CLUB_STATUS
import com.evrerio.us.viewModels.wanna_club.SubscriptionsViewModel

/**
 * The member's club page: the plan, its benefits and renewal, and the way to manage it. Without
 * a paid membership it says so and leads to the plans.
 */
@Composable
fun ClubMemberScreen() {
    val context = LocalContext.current
    val vm = getVM<SubscriptionsViewModel>()
    // The constant key makes the fetch run once each time the screen enters composition.
    LaunchedEffect(true) {
        vm.getSubscription()
    }
    Scaffold(
        topBar = {
            SubscriptionTitleBar(stringResource(CoreR.string.club_name)) { context.popBack() }
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(Color.White)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Image(
                painter = painterResource(R.drawable.parrot_subscription),
                contentDescription = null,
                modifier = Modifier.size(120.dp)
            )
            // The local copy is needed for the smart cast below. vm.subscription is a property of
            // another class, so the compiler cannot assume it stays non-null after the check.
            val subscription = vm.subscription
            // Both checks must pass: if isUserSubscribed() is true while the subscription is still
            // null, the not-member layout is drawn.
            if (vm.isUserSubscribed() && subscription != null) {
                Text(
                    text = stringResource(CoreR.string.club_you_are_member),
                    modifier = Modifier.testTag(CLUB_STATUS),
                    style = TextStyle(fontSize = 20.sp, fontFamily = montserrat, fontWeight = FontWeight(800), color = black28, textAlign = TextAlign.Center)
                )
                // A missing plan gives an empty name line rather than leaving the row out.
                Text(
                    text = subscription.plan?.name.orEmpty(),
                    style = TextStyle(fontSize = 16.sp, fontFamily = montserrat, fontWeight = FontWeight(700), color = black28)
                )
                // One bullet line is drawn per benefit; a null plan or a null benefit list draws
                // none.
                subscription.plan?.benefits?.forEach { benefit ->
                    Text(
                        text = "• $benefit",
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(fontSize = 13.sp, fontFamily = montserrat, color = gray88)
                    )
                }
                // With no renews_at the line is left out. If transactionDate() returns null, the
                // raw string is shown.
                subscription.renews_at?.let { renews ->
                    Text(
                        text = stringResource(CoreR.string.club_renews_on, renews.transactionDate() ?: renews),
                        style = TextStyle(fontSize = 13.sp, fontFamily = montserrat, color = gray88)
                    )
                }
                // Only the member layout links to the manage route; the other layout links to the
                // plans route.
                ClubButton(stringResource(CoreR.string.club_manage)) { context.navigate(Route.MANAGE_SUBSCRIPTION) }
            } else {
                Text(
                    text = stringResource(CoreR.string.club_not_member),
                    modifier = Modifier.testTag(CLUB_STATUS),
                    style = TextStyle(fontSize = 16.sp, fontFamily = montserrat, fontWeight = FontWeight(700), color = black28, textAlign = TextAlign.Center)
                )
                ClubButton(stringResource(CoreR.string.club_see_plans)) { context.navigate(Route.SUBSCRIPTIONS) }
            }
        }
    }
}

/**
 * Draws a full-width pill button. The background and clickableOnce come before the 14dp vertical
 * padding, so the padded area is both filled and tappable.
 */
@Composable
fun ClubButton(text: String, onClick: () -> Unit) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .background(yellow45, RoundedCornerShape(42.dp))
            .clickableOnce { onClick() }
            .padding(vertical = 14.dp),
        style = TextStyle(fontSize = 15.sp, fontFamily = montserrat, fontWeight = FontWeight(700), color = black28, textAlign = TextAlign.Center)
    )
}
