/*
 * Shows one row for the recent payment method chosen by selectedRecent. It matches that entry to
 * the full paymentMethods list by paymentMethodId to get a localized name and an icon key. When
 * there is no match, the recent entry's own paymentType fills in for both.
 */
package com.evrerio.us.ui.wallet.elements

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.viewModels.DepositViewModel

/**
 * The saved account the withdrawal goes to: the recent payment method at selectedRecent, with its
 * type and masked account. Nothing shows while no recent method is selected.
 */
@Composable
fun RecentMethod() {
    val vm: DepositViewModel = getVM()
    // getOrNull handles an out-of-range selectedRecent, such as -1 or an index past a shortened
    // list. The composable then returns early and draws nothing instead of throwing.
    val recent = vm.recentPaymentMethods.getOrNull(vm.selectedRecent) ?: return
    val method = vm.paymentMethods.firstOrNull { it.id == recent.paymentMethodId }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 21.dp, end = 21.dp, top = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = payMethodIcon(method?.name ?: recent.paymentType)),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
        Spacer(Modifier.width(10.dp))
        Text(
            text = method?.paymentMethodLocalized?.localizedName?.ifEmpty { null }
                ?: recent.paymentType?.replaceFirstChar { it.uppercase() } ?: "",
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = black28,
                fontSize = 13.sp,
                fontWeight = FontWeight.W600,
                fontFamily = montserrat
            )
        )
        Text(
            text = recent.maskedAccount ?: "",
            style = TextStyle(
                color = gray88,
                fontSize = 13.sp,
                fontWeight = FontWeight.W600,
                fontFamily = montserrat
            )
        )
    }
}
