/*
 * Renders DepositViewModel.paymentMethods as a grid of tiles, three per row. A tap writes the
 * tile's method id into vm.selected and then calls syncPrevMethod. During composition each
 * method's id is compared with vm.selected, and every tile whose id equals it gets the purple
 * border. payMethodIcon maps a method name to a drawable by substring and is also used by
 * RecentMethod.
 */
package com.evrerio.us.ui.wallet.elements

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.models.PaymentTypeResponse
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.utils.PAYMENT_METHOD_
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.wallet.syncPrevMethod

/**
 * The payment methods of the deposit or withdraw screen, three to a row; the selected one has a
 * purple border. A tap selects the method (while grid taps are enabled) and keeps the recent-method
 * row in step with it.
 */
@Composable
fun TopPayMethod(withdraw: Boolean, modifier: Modifier) {
    val vm: DepositViewModel = getVM()

    Column(modifier = modifier.padding(horizontal = 16.dp)) {
        Spacer(Modifier.height(16.dp))
        Text(
            text = if (withdraw) "Withdraw to" else "Select a payment method",
            style = TextStyle(
                color = black28,
                fontSize = 15.sp,
                fontWeight = FontWeight.W700,
                fontFamily = montserrat
            )
        )
        Spacer(Modifier.height(12.dp))
        // chunked(3) splits the list into rows; for example, 7 methods become rows of 3, 3 and 1.
        // An empty list draws only the heading.
        vm.paymentMethods.chunked(3).forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                row.forEach { method ->
                    PayMethodTile(
                        method = method,
                        selected = vm.selected == method.id,
                        modifier = Modifier.weight(1f)
                    ) {
                        // While enableGridClick is false, a tap still reaches the tile but changes
                        // nothing. syncPrevMethod runs after selected is set, so it runs with the
                        // new value already in place.
                        if (vm.enableGridClick) {
                            vm.selected = method.id
                            vm.syncPrevMethod()
                        }
                    }
                }
                // Empty places keep the tiles of a short last row the same width.
                repeat(3 - row.size) {
                    // In the 7-method example, the last row gets two spacers, each weighted 1f
                    // like a tile, so the lone tile keeps a third of the width.
                    Spacer(Modifier.weight(1f))
                }
            }
            Spacer(Modifier.height(8.dp))
        }
    }
}

@Composable
private fun PayMethodTile(
    method: PaymentTypeResponse,
    selected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // The test tag is PAYMENT_METHOD_ followed by the method id, so UI tests can find each tile.
    // clickableOnce is last in the chain, so the whole 76.dp card is tappable. Border width and
    // colour both switch on selected: 2.dp purple when selected, 1.dp gray otherwise.
    Card(
        modifier = modifier
            .height(76.dp)
            .testTag(PAYMENT_METHOD_ + method.id)
            .clickableOnce { onClick() },
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) purpleB0 else grayE4),
        colors = CardDefaults.cardColors(containerColor = white)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Image(
                painter = painterResource(id = payMethodIcon(method.name)),
                contentDescription = null,
                modifier = Modifier.size(28.dp)
            )
            Spacer(Modifier.height(4.dp))
            // The raw method name is used when the localized name is an empty string, and maxLines
            // = 2 cuts off longer labels.
            Text(
                text = method.paymentMethodLocalized.localizedName.ifEmpty { method.name },
                maxLines = 2,
                style = TextStyle(
                    color = gray55,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}

/** The icon of a payment method, found by the same name keys the method list is ordered by. */
fun payMethodIcon(name: String?): Int {
    // A null name becomes an empty key, which matches no case and yields attach_money.
    val key = name?.lowercase() ?: ""
    // Checks run from top to bottom and the first substring match wins, so the order matters. For
    // example, "Google Pay Visa" gets google_pay, and "credit/debit" gets credit_card because
    // "cred" is tested before "debi". lowercase() makes the matching case-insensitive.
    return when {
        key.contains("goo") -> R.drawable.google_pay
        key.contains("visa") -> R.drawable.visa
        key.contains("cred") -> R.drawable.credit_card
        key.contains("debi") -> R.drawable.debit_card_icon
        key.contains("ach") -> R.drawable.ach
        key.contains("venm") -> R.drawable.venmo
        key.contains("payp") -> R.drawable.paypal
        else -> R.drawable.attach_money
    }
}
