/*
 * Renders the bottom card of the wallet screen and reads all its state from the DepositViewModel
 * returned by getVM. In withdraw mode it shows a recent method when one is flagged visible, the
 * processing fee of the selected payment method and a receive summary. In deposit mode the match
 * row and summary appear only when prefs report depositMatch. Both modes end with a continue
 * button that calls continueAction(withdraw); its background and label color are derived from
 * amountDW, minDW, errorMessage and, for withdrawals, the user balance.
 */
package com.evrerio.us.ui.wallet.elements

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evrerio.us.R
import com.evrerio.us.core.utils.toPoints
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.fonts.montserratSemiBold
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.white
import com.evrerio.us.ui.wallet.elements.deposit_match.DepositMatchInfoRow
import com.evrerio.us.ui.wallet.elements.deposit_match.YouReceive
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.wallet.continueAction

@Composable
fun BottomDepositWithdraw(
    withdraw: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Every condition in the card and the continue action read this single view model instance.
    val vm: DepositViewModel = getVM()

    Card(
        modifier = modifier,
        shape = RoundedCornerShape(
            topStart = 25f,
            topEnd = 25f,
            bottomEnd = 0f,
            bottomStart = 0f
        ),
        colors = CardDefaults.cardColors(
            containerColor = white
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 15.dp),
    ) {
        Column {

            // This is null when no payment method has an id equal to vm.selected, including when
            // the list is empty, and the fee text then falls back to its default.
            val selectedMethod = vm.paymentMethods.firstOrNull { it.id == vm.selected }

            if (withdraw) {
                // The recent method row is drawn only when recentVisible is true; the spacing
                // below it is added either way.
                if (vm.recentVisible) RecentMethod()

                Spacer(Modifier.height(16.dp))
                Row(
                    modifier = Modifier.padding(horizontal = 5.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    Spacer(Modifier.width(16.dp))
                    Text(
                        text = "Processing fee",
                        modifier = Modifier,
                        style = TextStyle(
                            color = gray88,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W600,
                            fontFamily = montserrat
                        ),
                        textAlign = TextAlign.Start
                    )
                    // A non-null fee is converted to its string form and, if that is non-empty,
                    // parsed and formatted with toPoints before the percent sign is appended. An
                    // empty string yields just "%", and a null fee or missing method shows the
                    // fixed "2.50%".
                    Text(
                        text = if (selectedMethod?.withdrawalFee != null) {
                            "${
                                selectedMethod.withdrawalFee.toString()
                                    .let { if (it.isEmpty()) "" else it.toDouble().toPoints() }
                            }%"
                        } else "2.50%",
                        modifier = Modifier.weight(1f),
                        style = TextStyle(
                            color = gray88,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W600,
                            fontFamily = montserrat
                        ),
                        textAlign = TextAlign.End
                    )
                    Spacer(Modifier.width(16.dp))
                }
                Spacer(Modifier.height(16.dp))

                // The Boolean passed to YouReceive tells it which mode it is in: true here for
                // withdraw, false in the deposit branch.
                YouReceive(true)

            } else if (vm.prefs?.depositMatch == true) {

                // This branch runs only when prefs is non-null and depositMatch is true, so null
                // prefs mean no match row and no summary.
                Spacer(Modifier.height(16.dp))
                DepositMatchInfoRow()

                Spacer(Modifier.height(16.dp))
                YouReceive(false)
            }

            Spacer(Modifier.height(16.dp))


            // The click handler is attached whatever the button looks like, and continueAction
            // receives the mode flag.
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .height(45.dp)
                    .fillMaxWidth()
                    .testTag("wallet_continue")
                    .clickableOnce { vm.continueAction(withdraw) },
                contentAlignment = Alignment.Center
            ) {

                // The gold background requires the amount to reach the minimum with no error
                // message and, for withdrawals, a balance at least equal to the amount. For
                // example, withdrawing 50 with a minimum of 10 and a balance of 40 gives the
                // inactive image. Null prefs count as a balance of 0.0, so any positive withdrawal
                // is then inactive.
                val bg =
                    if (vm.amountDW >= vm.minDW && vm.errorMessage.isEmpty()) {
                        if (withdraw) {
                            if ((vm.prefs?.userBalance ?: 0.0) < vm.amountDW)
                                R.drawable.continue_btn_inactive
                            else
                                R.drawable.create_gold_btn
                        } else R.drawable.create_gold_btn
                    } else R.drawable.continue_btn_inactive

                // Box stacks its children in order, so this image is drawn first and the label
                // sits on top of it.
                Image(
                    painter = painterResource(id = bg),
                    contentDescription = "",
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillBounds
                )

                // The label color repeats the amount and balance checks used for the background
                // but does not consult errorMessage.
                Text(
                    text = "CONTINUE",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 0.dp),
                    style = TextStyle(
                        color = if (vm.amountDW >= vm.minDW) {
                            if (withdraw) {
                                if ((vm.prefs?.userBalance ?: 0.0) < vm.amountDW)
                                    gray88
                                else
                                black28
                            } else black28
                        } else
                            gray88,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W800,
                        fontFamily = montserratSemiBold
                    ),
                    textAlign = TextAlign.Center
                )
            }

            Spacer(Modifier.height(16.dp))
        }
    }
}
