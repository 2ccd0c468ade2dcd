/*
 * Shows which recent payment method is in use by looking up selectedRecent in
 * recentPaymentMethods. It opens the chooser through onClick only when there is something to
 * choose. The label extension turns a RecentDeposit into the text used here and in
 * ListQuickPurchase.
 */
package com.evrerio.us.ui.parlay.purchase_elements

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.models.RecentDeposit
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.viewModels.DepositViewModel

/**
 * The payment method the entry is paid with (the chosen recent one); a tap asks for another. With
 * no recent method the payment goes through a deposit.
 */
@Composable
fun RowPaymentMethod(model: DepositViewModel, onClick: () -> Unit) {
    // getOrNull makes any selectedRecent outside the list, such as -1 or an index past the end,
    // read as no method, and so as a new deposit.
    val method = model.recentPaymentMethods.getOrNull(model.selectedRecent)
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .border(1.dp, grayE4, RoundedCornerShape(8.dp))
            .background(white, RoundedCornerShape(8.dp))
            .then(if (model.recentPaymentMethods.isNotEmpty()) Modifier.click(onClick) else Modifier)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "Pay with",
                style = TextStyle(color = gray55, fontSize = 12.sp, fontWeight = FontWeight.W600, fontFamily = montserrat)
            )
            // Example: paymentType "credit_card" with maskedAccount "**** 1234" reads "Credit card
            // **** 1234"; every underscore becomes a space, but only the first letter is raised. A
            // null maskedAccount falls back to paymentAccountMethodId, while an empty one is
            // dropped without falling back.
            Text(
                text = method?.label() ?: "A new deposit",
                style = TextStyle(color = black28, fontSize = 14.sp, fontWeight = FontWeight.W800, fontFamily = montserrat)
            )
        }
        // CHANGE appears under the same condition as the click, so it is never shown on a row that
        // ignores taps.
        if (model.recentPaymentMethods.isNotEmpty()) {
            Text(
                text = "CHANGE",
                style = TextStyle(color = purpleB0, fontSize = 13.sp, fontWeight = FontWeight.W800, fontFamily = montserrat)
            )
        }
    }
}

/** How a recent payment method reads: its type and the account it was used with. */
internal fun RecentDeposit.label(): String =
    listOfNotNull(
        paymentType?.replace('_', ' ')?.replaceFirstChar { it.uppercase() },
        (maskedAccount ?: paymentAccountMethodId)?.takeIf { it.isNotEmpty() }
    ).joinToString(" ").ifEmpty { "Payment method" }
