/*
 * Holds three deposit-match pieces that communicate only through DepositViewModel.
 * DepositMatchInfoRow sets depositMatchChecked and raises rulesDepositMatch, and RulesDepositMatch
 * clears that flag when it is closed. YouReceive reads depositMatchChecked, selected,
 * paymentMethods and amountDW to compute the amount it shows. DEFAULT_WITHDRAWAL_FEE is a
 * percentage, divided by 100 in YouReceive.
 */
package com.evrerio.us.ui.wallet.elements.deposit_match

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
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
import androidx.compose.ui.window.Dialog
import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.barlowCondensedBold
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.toDecimalFormatDollar
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.extensions.DEPOSITMATCH_DEPOSIT_TAPPED
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.viewModels.DepositViewModel

/** Withdrawal fee, in percent, when the selected method does not give its own. */
private const val DEFAULT_WITHDRAWAL_FEE = 2.5

/** The deposit match rules; closing clears rulesDepositMatch. */
@Composable
fun RulesDepositMatch() {
    val vm: DepositViewModel = getVM()

    // A back press, an outside tap and the GOT IT link all just set rulesDepositMatch to false.
    // The dialog leaves the screen once whatever composes it reacts to that flag.
    Dialog(onDismissRequest = { vm.rulesDepositMatch = false }) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(white, RoundedCornerShape(12.dp))
                .padding(20.dp)
        ) {
            Text(
                text = "DEPOSIT MATCH RULES",
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(
                    color = black28,
                    fontSize = 24.sp,
                    fontFamily = barlowCondensedBold,
                    textAlign = TextAlign.Center
                )
            )
            Spacer(Modifier.height(12.dp))
            // The three rules are fixed strings, each prefixed with a bullet character and given
            // 4.dp above and below.
            listOf(
                "Your deposit is matched 100% with bonus funds.",
                "Bonus funds can be used to enter contests, but they can't be withdrawn.",
                "The match applies to one deposit only."
            ).forEach { rule ->
                Text(
                    text = "\u2022 $rule",
                    modifier = Modifier.padding(vertical = 4.dp),
                    style = TextStyle(
                        color = gray55,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = montserrat
                    )
                )
            }
            Spacer(Modifier.height(16.dp))
            Text(
                text = "GOT IT",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
                    .clickableOnce { vm.rulesDepositMatch = false },
                style = TextStyle(
                    color = purpleB0,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}

/**
 * The deposit match choice of the deposit screen: a check box that sets depositMatchChecked and an
 * info icon that opens the rules.
 */
@Composable
fun DepositMatchInfoRow() {
    val vm: DepositViewModel = getVM()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Unchecking only clears the flag. The analytics event is sent only when the box becomes
        // checked, with null as its second argument, so every check that follows an uncheck sends
        // it again.
        Checkbox(
            checked = vm.depositMatchChecked,
            onCheckedChange = {
                vm.depositMatchChecked = it
                if (it) vm.trackFirebaseEvent(DEPOSITMATCH_DEPOSIT_TAPPED, null)
            },
            modifier = Modifier.testTag("deposit_match_check"),
            colors = CheckboxDefaults.colors(checkedColor = purpleB0)
        )
        Text(
            text = "Apply deposit match",
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = black28,
                fontSize = 13.sp,
                fontWeight = FontWeight.W600,
                fontFamily = montserrat
            )
        )
        // Unlike the decorative images, this icon has a content description, so screen readers
        // announce it. A tap sets rulesDepositMatch to true.
        Image(
            painter = painterResource(id = R.drawable.deposit_match_info),
            contentDescription = "Deposit match rules",
            modifier = Modifier
                .size(22.dp)
                .clickableOnce { vm.rulesDepositMatch = true }
        )
        Spacer(Modifier.width(6.dp))
    }
}

/**
 * What reaches the user: for a withdrawal the amount less the selected method's fee; for a deposit
 * the amount, plus the same again as bonus while the deposit match is applied.
 */
@Composable
fun YouReceive(isWithdraw: Boolean) {
    val vm: DepositViewModel = getVM()

    // The fee comes from the method whose id equals selected; if no method matches, the default of
    // 2.5 percent is used. For example, withdrawing 100 at 2.5 percent gives 100 - 2.5 = 97.5, and
    // at 3 percent it gives 97.
    val received = if (isWithdraw) {
        val fee = vm.paymentMethods.firstOrNull { it.id == vm.selected }?.withdrawalFee
            ?: DEFAULT_WITHDRAWAL_FEE
        vm.amountDW - vm.amountDW * fee / 100
    } else if (vm.depositMatchChecked) {
        // With the match applied, the amount is doubled, so 50 shows as 100. isWithdraw is tested
        // first, so a withdrawal never looks at depositMatchChecked.
        vm.amountDW * 2
    } else {
        vm.amountDW
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 21.dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "You receive",
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = black28,
                fontSize = 15.sp,
                fontWeight = FontWeight.W700,
                fontFamily = montserrat
            )
        )
        Column(horizontalAlignment = Alignment.End) {
            // coerceAtLeast(0.0) keeps the shown figure from going negative. For example, a fee
            // above 100 percent or a negative amountDW displays zero.
            Text(
                text = received.coerceAtLeast(0.0).toDecimalFormatDollar(),
                modifier = Modifier.testTag("you_receive"),
                style = TextStyle(
                    color = black28,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = montserrat
                )
            )
            // The bonus line repeats amountDW because the match adds exactly the deposited sum:
            // depositing 50 shows 100, of which 50 is bonus.
            if (!isWithdraw && vm.depositMatchChecked) {
                Text(
                    text = "incl. ${vm.amountDW.toDecimalFormatDollar()} bonus",
                    style = TextStyle(
                        color = gray88,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.W600,
                        fontFamily = montserrat
                    )
                )
            }
        }
    }
}
