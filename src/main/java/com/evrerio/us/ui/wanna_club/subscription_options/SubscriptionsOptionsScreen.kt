/*
 * Lists the club's plans as selectable cards with a button below them. On entry it clears any
 * shown message and asks SubscriptionsViewModel for the plans and the subscription. The chosen
 * plan lives in vm.selectedPlan as a plan id; each card compares its own id with it and sets it
 * when tapped. A user for whom isUserSubscribed() is true gets a button to the member route, and
 * anyone else gets a join button that calls vm.subscribe(). Under the button, a status line shows
 * vm.message, or otherwise a payment-pending notice.
 */
package com.evrerio.us.ui.wanna_club.subscription_options

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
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
import com.evrerio.us.core.utils.toDecimalFormatDollar
import com.evrerio.us.models.club.ClubPlan
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.purple1AB0
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.yellow45
import com.evrerio.us.ui.wanna_club.util.SubscriptionTitleBar
import com.evrerio.us.utils.CLUB_JOIN_BUTTON
import com.evrerio.us.utils.CLUB_PLAN_
import com.evrerio.us.utils.CLUB_STATUS
import com.evrerio.us.viewModels.wanna_club.SUBSCRIPTION_PENDING
import com.evrerio.us.viewModels.wanna_club.SubscriptionsViewModel

/**
 * The club's plans: choose one and join. Joining asks for the payment; the membership starts only
 * once it is paid.
 */
@Composable
fun SubscriptionsOptions() {
    val context = LocalContext.current
    val vm = getVM<SubscriptionsViewModel>()
    // The constant key runs this block once when the screen enters composition. showMessage is
    // cleared first, so an earlier message is not shown on arrival.
    LaunchedEffect(true) {
        vm.showMessage = false
        vm.getPlans()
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
        ) {
            Image(
                painter = painterResource(R.drawable.subscription_options_header),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.fillMaxWidth()
            )
            Text(
                text = stringResource(CoreR.string.club_choose_plan),
                modifier = Modifier.padding(16.dp),
                style = TextStyle(fontSize = 18.sp, fontFamily = montserrat, fontWeight = FontWeight(800), color = black28)
            )
            // Selection is by id: a card is marked only if its id equals vm.selectedPlan, so when
            // selectedPlan matches no plan, no card is marked. Tapping a card or its radio button
            // stores that plan's id.
            vm.plans.forEach { plan ->
                PlanOption(plan, plan.id == vm.selectedPlan) { vm.selectedPlan = plan.id }
            }
            // The member check decides which button appears. Only the join button carries
            // CLUB_JOIN_BUTTON, so a test finds that tag only for a non-member.
            if (vm.isUserSubscribed()) {
                ClubOptionsButton(stringResource(CoreR.string.club_already_member), "") {
                    context.navigate(Route.CLUB_MEMBER)
                }
            } else {
                // subscribe() is given no arguments here, so any plan choice it uses can only come
                // from the view model's own state.
                ClubOptionsButton(stringResource(CoreR.string.club_join), CLUB_JOIN_BUTTON) { vm.subscribe() }
            }
            // A membership whose payment is not confirmed is not a membership yet.
            val pending = vm.subscription?.status == SUBSCRIPTION_PENDING
            // The message takes priority over the pending notice. With showMessage true and a
            // pending status, vm.message is shown; with showMessage false and a pending status,
            // club_payment_pending is shown; with neither, no line is drawn. Both cases carry the
            // CLUB_STATUS tag.
            if (vm.showMessage || pending) {
                Text(
                    text = if (vm.showMessage) vm.message else stringResource(CoreR.string.club_payment_pending),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .testTag(CLUB_STATUS),
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontFamily = montserrat,
                        fontWeight = FontWeight(600),
                        color = purpleB0,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    }
}

/**
 * The outer 16dp padding comes before the background and click handling, so it is a margin outside
 * the pill. The 14dp vertical padding comes after them, so it lies inside the filled, tappable
 * area. The test tag sits on the pill, not on its margin.
 */
@Composable
fun ClubOptionsButton(text: String, tag: String, onClick: () -> Unit) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .testTag(tag)
            .background(yellow45, RoundedCornerShape(42.dp))
            .clickableOnce { onClick() }
            .padding(vertical = 14.dp),
        style = TextStyle(
            fontSize = 15.sp,
            fontFamily = montserrat,
            fontWeight = FontWeight(700),
            color = black28,
            textAlign = TextAlign.Center
        )
    )
}

/**
 * Draws one plan card. Its fill and border follow selected, and both the whole card and its radio
 * button call onSelect. Its test tag is CLUB_PLAN_ followed by the plan's id, so each card can be
 * found by id.
 */
@Composable
fun PlanOption(plan: ClubPlan, selected: Boolean, onSelect: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .background(if (selected) purple1AB0 else Color.White, RoundedCornerShape(8.dp))
            .border(1.dp, if (selected) purpleB0 else grayE4, RoundedCornerShape(8.dp))
            .testTag(CLUB_PLAN_ + plan.id)
            .clickableOnce { onSelect() }
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            RadioButton(selected = selected, onClick = onSelect)
            // weight(1f) gives the name the row's spare width, which pushes the price to the end
            // of the row.
            Text(
                text = plan.name,
                modifier = Modifier.weight(1f),
                style = TextStyle(fontSize = 16.sp, fontFamily = montserrat, fontWeight = FontWeight(700), color = black28)
            )
            Text(
                text = stringResource(CoreR.string.club_price_per, plan.price.toDecimalFormatDollar(), plan.period),
                style = TextStyle(fontSize = 14.sp, fontFamily = montserrat, fontWeight = FontWeight(800), color = purpleB0)
            )
        }
        // Benefit bullets are indented 48dp, so they start to the right of the radio button.
        plan.benefits.forEach { benefit ->
            Text(
                text = "• $benefit",
                modifier = Modifier.padding(start = 48.dp),
                style = TextStyle(fontSize = 12.sp, fontFamily = montserrat, color = gray88)
            )
        }
    }
}
