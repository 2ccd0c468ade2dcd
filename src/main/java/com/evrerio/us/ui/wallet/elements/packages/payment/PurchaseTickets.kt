/*
 * Renders the purchase part of the package sheet from two view models obtained through getVM.
 * PackagesViewModel supplies the chosen package, the balance check and the purchase action.
 * DepositViewModel supplies the stored and recent payment methods. A header row shows the package
 * image, name, ticket count and price. Below it is either a wallet balance line or a payment
 * method row whose Change link sets vmPackage.showListPayments. The purchase box hands the deposit
 * view model to clickPurchasesTicket together with the package view model's own state.
 */
package com.evrerio.us.ui.wallet.elements.packages.payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.fonts.montserratSemiBold
import com.evrerio.us.core.utils.toDecimalFormatDollar
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.wallet.elements.packages.packageImage
import com.evrerio.us.ui.wallet.elements.packages.ticketCount
import com.evrerio.us.ui.wallet.elements.payMethodIcon
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.PackagesViewModel

/**
 * The purchase part of the package sheet: the package, how it is paid (the wallet balance when it
 * is enough, else the chosen payment method, which "Change" lets the user pick from the list) and
 * the purchase button (clickPurchasesTicket).
 */
@Composable
fun PurchaseTickets() {
    val vmPackage: PackagesViewModel = getVM()
    val vmDeposit: DepositViewModel = getVM()
    // Every package field shown below comes from this one ticketInfo read.
    val ticket = vmPackage.ticketInfo

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(id = packageImage(ticket.name)),
                contentDescription = null,
                modifier = Modifier
                    .width(80.dp)
                    .height(48.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the name column the space left after the image and the price. This
            // pushes the price to the right edge of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = ticket.name ?: "",
                    style = TextStyle(
                        color = black28,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W700,
                        fontFamily = montserrat
                    )
                )
                Text(
                    text = ticketCount(ticket.tickets),
                    style = TextStyle(
                        color = gray88,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = montserrat
                    )
                )
            }
            // A missing price is formatted as zero rather than leaving the slot blank.
            Text(
                text = (ticket.price ?: 0.0).toDecimalFormatDollar(),
                style = TextStyle(
                    color = black28,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = montserrat
                )
            )
        }
        Spacer(Modifier.height(16.dp))

        // When enoughBalance is true, no payment method row is drawn. So Change can only be
        // reached when the balance falls short.
        if (vmPackage.enoughBalance) {
            // A null prefs or a null userBalance is shown as zero.
            Text(
                text = "Paid from your wallet balance (${(vmPackage.prefs?.userBalance ?: 0.0).toDecimalFormatDollar()})",
                style = TextStyle(
                    color = gray55,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = montserrat
                )
            )
        } else {
            // getOrNull turns an out-of-range selectedRecent, such as a negative index or one past
            // the end of the list, into null instead of throwing.
            val recent = vmDeposit.recentPaymentMethods.getOrNull(vmDeposit.selectedRecent)
            // A selected recent entry takes priority: its paymentMethodId is looked up in
            // paymentMethods. vmDeposit.selected is used as the id only when no recent entry
            // resolves. If the recent id matches no stored method, method is null but recent still
            // drives the row.
            val method = vmDeposit.paymentMethods.firstOrNull {
                it.id == (recent?.paymentMethodId ?: vmDeposit.selected)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon appears when either lookup succeeded. The stored method's name picks it
                // first, then the recent entry's paymentType.
                if (method != null || recent != null) {
                    Image(
                        painter = painterResource(id = payMethodIcon(method?.name ?: recent?.paymentType)),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp)
                    )
                    Spacer(Modifier.width(10.dp))
                }
                Text(
                    text = when {
                        // The localized name is used unless it is empty, in which case the raw
                        // method name shows. The recent entry's masked account is appended after a
                        // space when present. listOfNotNull drops a null account, so no "null"
                        // text or trailing space appears.
                        method != null -> listOfNotNull(
                            method.paymentMethodLocalized.localizedName.ifEmpty { method.name },
                            recent?.maskedAccount
                        ).joinToString(" ")
                        // A recent entry with no matching stored method still shows its own type
                        // and masked account. Each part is skipped when it is null.
                        recent != null -> listOfNotNull(recent.paymentType, recent.maskedAccount).joinToString(" ")
                        else -> "Choose a payment method"
                    },
                    modifier = Modifier.weight(1f),
                    style = TextStyle(
                        color = black28,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W600,
                        fontFamily = montserrat
                    )
                )
                // Change only sets showListPayments to true and leaves the current selection
                // untouched.
                Text(
                    text = "Change",
                    modifier = Modifier
                        .padding(4.dp)
                        .clickableOnce { vmPackage.showListPayments = true },
                    style = TextStyle(
                        color = purpleB0,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W700,
                        fontFamily = montserrat
                    )
                )
            }
        }
        Spacer(Modifier.height(20.dp))

        // The tap handler covers the whole 45 dp box, so the gold image and the label both
        // respond. No check on the balance or the payment choice happens here before
        // clickPurchasesTicket is called.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(45.dp)
                .testTag("purchase_tickets")
                .clickableOnce { vmPackage.clickPurchasesTicket(vmDeposit) },
            contentAlignment = Alignment.Center
        ) {
            // FillBounds stretches the image to the box's full width and 45 dp height, ignoring
            // its aspect ratio. The label is drawn on top because Box stacks later children over
            // earlier ones.
            Image(
                painter = painterResource(id = R.drawable.create_gold_btn),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillBounds
            )
            Text(
                text = "PURCHASE",
                style = TextStyle(
                    color = black28,
                    fontSize = 15.sp,
                    fontFamily = montserratSemiBold
                )
            )
        }
    }
}
