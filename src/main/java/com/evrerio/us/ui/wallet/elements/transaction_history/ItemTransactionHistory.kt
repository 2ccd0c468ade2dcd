/*
 * Draws one wallet history row from a TransactionHistoryData, deriving everything it shows from
 * the item's nullable fields. The lowercased type picks the icon. The private isCredit check on
 * the same type picks both the sign and the colour of the amount, so those two always agree.
 * Missing text fields become empty strings, and a missing amount is shown as zero.
 */
package com.evrerio.us.ui.wallet.elements.transaction_history

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.toDecimalFormatDollar
import com.evrerio.us.models.TransactionHistoryData
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.dividerBackground
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.pinkE9
import kotlin.math.abs

/** Money in: deposits and contest prizes; everything else is money out of the wallet. */
private fun TransactionHistoryData.isCredit(): Boolean =
    type?.lowercase()?.let { it.contains("deposit") || it.contains("prize") } == true

/**
 * One row of the wallet history: the type's icon, the description (or the type) with the status
 * under it, and the amount, signed and green for money in.
 */
@Composable
fun ItemTransactionHistory(item: TransactionHistoryData) {
    val type = item.type?.lowercase() ?: ""
    // The checks run in order and the first substring match wins. A type containing both "deposit"
    // and "withdraw" gets the deposit icon. "prize" has no icon of its own and falls through to
    // the money icon even though it counts as credit.
    val icon = when {
        type.contains("deposit") -> R.drawable.trans_icon_deposit
        type.contains("withdraw") -> R.drawable.trans_icon_withdraw
        type.contains("package") -> R.drawable.ticket_history
        else -> R.drawable.money_history
    }
    // The sign comes from the type, so the amount is shown as a magnitude.
    val amount = abs(item.amount ?: 0.0)

    // The tag includes transId, so rows with different ids get distinct tags. A null id produces
    // "transaction_null".
    Column(modifier = Modifier.testTag("transaction_${item.transId}")) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(32.dp)
            )
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                // The description takes priority over the type. The type only has its first
                // character uppercased, so "package purchase" shows as "Package purchase".
                Text(
                    text = item.description ?: item.type?.replaceFirstChar { it.uppercase() } ?: "",
                    style = TextStyle(
                        color = black28,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W600,
                        fontFamily = montserrat
                    )
                )
                // "declined" is matched case-insensitively and is the only status drawn in pink.
                Text(
                    text = item.status?.replaceFirstChar { it.uppercase() } ?: "",
                    style = TextStyle(
                        color = if (item.status?.lowercase() == "declined") pinkE9 else gray88,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = montserrat
                    )
                )
            }
            // A withdrawal stored as -25.0 or as 25.0 shows "-" followed by 25.0 formatted. A
            // prize of 10.0 shows "+" in green. A zero or null amount still gets a sign, which
            // comes from the type.
            Text(
                text = (if (item.isCredit()) "+" else "-") + amount.toDecimalFormatDollar(),
                style = TextStyle(
                    color = if (item.isCredit()) Color(0xFF2E9E4F) else black28,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = montserrat
                )
            )
        }
        HorizontalDivider(thickness = 1.dp, color = dividerBackground)
    }
}
