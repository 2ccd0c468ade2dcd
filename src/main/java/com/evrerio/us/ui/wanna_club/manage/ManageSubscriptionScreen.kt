/*
 * Shows the membership held in SubscriptionsViewModel and lets an active or pending one be
 * cancelled after a confirming dialog. On entry the screen hides any earlier message and asks the
 * view model for the subscription. Every row then reads vm.subscription as it composes, so the
 * plan, price, status, renewal and cancel button all follow what the view model holds. The cancel
 * button only raises vm.showCancelDialog, and vm.cancelSubscription() is called only from that
 * dialog's confirm button.
 */
package com.evrerio.us.ui.wanna_club.manage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.R
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.toDecimalFormatDollar
import com.evrerio.us.core.utils.transactionDate
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.pinkE9
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.wanna_club.util.SubscriptionTitleBar
import com.evrerio.us.utils.CLUB_CANCEL_BUTTON
import com.evrerio.us.utils.CLUB_STATUS
import com.evrerio.us.viewModels.wanna_club.SUBSCRIPTION_ACTIVE
import com.evrerio.us.viewModels.wanna_club.SUBSCRIPTION_CANCELED
import com.evrerio.us.viewModels.wanna_club.SUBSCRIPTION_PENDING
import com.evrerio.us.viewModels.wanna_club.SubscriptionsViewModel

/** The membership's plan, price, state and renewal, and its cancellation (confirmed first). */
@Composable
fun ManageSubscriptionScreen() {
    val context = LocalContext.current
    val vm = getVM<SubscriptionsViewModel>()
    // The constant key runs this block once when the screen enters composition, not on each
    // recomposition. showMessage is cleared before the fetch, so a message set earlier is not
    // shown on arrival.
    LaunchedEffect(true) {
        vm.showMessage = false
        vm.getSubscription()
    }
    Scaffold(
        topBar = {
            SubscriptionTitleBar(stringResource(R.string.club_manage)) { context.popBack() }
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(Color.White)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The subscription is null until one is loaded, or when there is none, and each row
            // below handles that case. The title falls back to club_no_plan, the price row is left
            // out, the status reads club_not_member, and neither the renewal date nor the cancel
            // button is drawn.
            val subscription = vm.subscription
            val plan = subscription?.plan
            Text(
                text = plan?.name ?: stringResource(R.string.club_no_plan),
                style = TextStyle(fontSize = 18.sp, fontFamily = montserrat, fontWeight = FontWeight(800), color = black28)
            )
            // The price row appears only when there is a plan; the plan's formatted price and its
            // period fill the two arguments of club_price_per.
            plan?.let {
                Text(
                    text = stringResource(R.string.club_price_per, it.price.toDecimalFormatDollar(), it.period),
                    style = TextStyle(fontSize = 14.sp, fontFamily = montserrat, color = gray88)
                )
            }
            // A null subscription, and any status other than these three constants, is shown as
            // club_not_member.
            Text(
                text = stringResource(
                    when (subscription?.status) {
                        SUBSCRIPTION_ACTIVE -> R.string.club_status_active
                        SUBSCRIPTION_PENDING -> R.string.club_payment_pending
                        SUBSCRIPTION_CANCELED -> R.string.club_canceled
                        else -> R.string.club_not_member
                    }
                ),
                modifier = Modifier.testTag(CLUB_STATUS),
                style = TextStyle(fontSize = 14.sp, fontFamily = montserrat, fontWeight = FontWeight(700), color = black28)
            )
            // The renewal date is shown only for an active membership, even if a pending or
            // canceled one carries renews_at. When transactionDate() returns null, the raw
            // renews_at string is shown instead.
            if (subscription?.status == SUBSCRIPTION_ACTIVE) {
                subscription.renews_at?.let { renews ->
                    Text(
                        text = stringResource(R.string.club_renews_on, renews.transactionDate() ?: renews),
                        style = TextStyle(fontSize = 13.sp, fontFamily = montserrat, color = gray88)
                    )
                }
            }
            // Cancelling is offered only for active and pending memberships. A tap only opens the
            // dialog below; nothing is cancelled yet.
            if (subscription?.status == SUBSCRIPTION_ACTIVE || subscription?.status == SUBSCRIPTION_PENDING) {
                Text(
                    text = stringResource(R.string.club_cancel),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .testTag(CLUB_CANCEL_BUTTON)
                        .background(grayE4, RoundedCornerShape(42.dp))
                        .clickableOnce { vm.showCancelDialog = true }
                        .padding(vertical = 14.dp),
                    style = TextStyle(fontSize = 15.sp, fontFamily = montserrat, fontWeight = FontWeight(700), color = pinkE9, textAlign = TextAlign.Center)
                )
            }
            // vm.message is shown only while showMessage is set, and this screen clears that flag
            // on entry.
            if (vm.showMessage) {
                Text(
                    text = vm.message,
                    style = TextStyle(fontSize = 13.sp, fontFamily = montserrat, color = gray88)
                )
            }
        }
    }
    // Dismissing the dialog or choosing keep lowers showCancelDialog here. The confirm button does
    // not lower it, so whether the dialog closes after confirming depends on cancelSubscription().
    if (vm.showCancelDialog) {
        AlertDialog(
            onDismissRequest = { vm.showCancelDialog = false },
            title = { Text(stringResource(R.string.club_cancel_question)) },
            confirmButton = {
                TextButton(onClick = { vm.cancelSubscription() }) { Text(stringResource(R.string.club_cancel)) }
            },
            dismissButton = {
                TextButton(onClick = { vm.showCancelDialog = false }) { Text(stringResource(R.string.club_keep)) }
            }
        )
    }
}
