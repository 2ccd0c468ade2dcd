/*
 * Lists the recent payment methods and lets the user pick one. It draws a header, then one radio
 * row for each entry of depositVM.recentPaymentMethods. Tapping a row writes its index into
 * depositVM.selectedRecent, then clears showListPayments on the packages view model or the parlay
 * view model, chosen by isPackage. The radio buttons only mirror selectedRecent, so the row is the
 * one tap target.
 */
package com.evrerio.us.ui.parlay.purchase_elements

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.viewModels.CreateParlayViewModel
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.PackagesViewModel

/**
 * The recent payment methods to pay with; choosing one selects it and closes the list of the
 * parlay checkout or, with [isPackage], of the ticket package purchase.
 */
@Composable
fun ListQuickPurchase(isPackage: Boolean = false) {
    val depositVM: DepositViewModel = getVM()
    val createVM: CreateParlayViewModel = getVM()
    val packagesVM: PackagesViewModel = getVM()
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = "Select a payment method",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            style = TextStyle(color = gray55, fontSize = 13.sp, fontWeight = FontWeight.W700, fontFamily = montserrat)
        )
        // Rows follow list order, so the index stored on a tap is the entry's position in
        // recentPaymentMethods. With an empty list only the header shows.
        depositVM.recentPaymentMethods.forEachIndexed { index, method ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .click {
                        // Example: tapping the third row stores 2, and on the next composition
                        // only that row's radio reads as selected.
                        depositVM.selectedRecent = index
                        if (isPackage) packagesVM.showListPayments = false
                        else createVM.showListPayments = false
                    }
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onClick is null, so the button takes no taps of its own and the row's click
                // handles selection.
                RadioButton(
                    selected = depositVM.selectedRecent == index,
                    onClick = null,
                    colors = RadioButtonDefaults.colors(selectedColor = purpleB0)
                )
                // label() comes from RowPaymentMethod.kt, so this list and the payment row word a
                // method the same way.
                Text(
                    text = method.label(),
                    style = TextStyle(color = black28, fontSize = 14.sp, fontWeight = FontWeight.W700, fontFamily = montserrat)
                )
            }
        }
    }
}
