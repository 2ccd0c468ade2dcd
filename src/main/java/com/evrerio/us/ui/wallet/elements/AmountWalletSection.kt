/*
 * Lays out the amount part of the deposit or withdraw form from DepositViewModel state. A heading
 * is picked by the withdraw flag, followed by WalletEditText, which receives the screen's scroll
 * state. Next is a minimum line whose colour compares amountDW with minDW, and, for withdrawals
 * only, the balance read from prefs. One flag drives every change of wording, so the same
 * composable serves both screens.
 */
package com.evrerio.us.ui.wallet.elements

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.toDecimalFormatDollar
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.pinkE9
import com.evrerio.us.viewModels.DepositViewModel

/**
 * The amount part of the deposit or withdraw screen: the amount field, the minimum for the mode
 * (shown in pink while the amount is below it) and, when withdrawing, the balance it can come from.
 */
@Composable
fun AmountWalletSection(withdraw: Boolean, modifier: Modifier, scrollState: ScrollState) {
    val vm: DepositViewModel = getVM()

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(16.dp))
        Text(
            text = if (withdraw) "Amount to withdraw" else "Amount to deposit",
            style = TextStyle(
                color = black28,
                fontSize = 15.sp,
                fontWeight = FontWeight.W700,
                fontFamily = montserrat
            )
        )
        Spacer(Modifier.height(8.dp))

        // scrollState is handed straight to the field; this section uses it for nothing else.
        WalletEditText(withdraw, scrollState)

        Spacer(Modifier.height(8.dp))
        // minDW is converted to Double before formatting. The colour turns pink only while
        // amountDW is strictly below minDW, so an amount equal to the minimum stays gray. For
        // example, with minDW 10, an amount of 9.99 is pink and 10 is gray.
        Text(
            text = "Minimum ${if (withdraw) "withdrawal" else "deposit"}: ${vm.minDW.toDouble().toDecimalFormatDollar()}",
            style = TextStyle(
                color = if (vm.amountDW < vm.minDW) pinkE9 else gray88,
                fontSize = 12.sp,
                fontWeight = FontWeight.W600,
                fontFamily = montserrat,
                textAlign = TextAlign.Center
            )
        )
        if (withdraw) {
            Spacer(Modifier.height(4.dp))
            // When prefs is null the line still shows, with 0.0 formatted as the balance.
            Text(
                text = "Wallet balance: ${(vm.prefs?.userBalance ?: 0.0).toDecimalFormatDollar()}",
                style = TextStyle(
                    color = gray88,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
        }
        Spacer(Modifier.height(16.dp))
    }
}
