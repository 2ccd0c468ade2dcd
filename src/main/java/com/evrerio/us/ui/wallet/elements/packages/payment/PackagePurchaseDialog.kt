/*
 * Shows the package purchase as a modal bottom sheet whose contents are driven by flags on
 * PackagesViewModel. The sheet asks the DepositViewModel for payment methods once when it enters
 * composition. The body switches between the quick payment method list and the ticket purchase
 * view according to showListPayments. A header appears only when the balance is insufficient. In
 * list mode that header holds a back arrow that clears showListPayments; otherwise it shows the
 * confirm payment title. Closing the sheet only clears packagePurchaseVisible.
 */
package com.evrerio.us.ui.wallet.elements.packages.payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.barlowCondensedBold
import com.evrerio.us.ui.components.sheets.InsetSeparator
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.parlay.purchase_elements.ListQuickPurchase
import com.evrerio.us.ui.resources.grayF4
import com.evrerio.us.ui.resources.headerGradient
import com.evrerio.us.ui.resources.white
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.PackagesViewModel

@Composable
fun PackagePurchaseDialog(vmPackage: PackagesViewModel) {
   val vm: DepositViewModel = getVM()
   // Passing true skips the partially expanded state, so the sheet opens fully expanded.
   val state = rememberModalBottomSheetState(true)

   // The constant key makes this run once each time the sheet enters composition, not on every
   // recomposition.
   LaunchedEffect(true) {
      vm.getPaymentMethods(true)
   }

   // Dismissing clears only packagePurchaseVisible. showListPayments keeps its value, so a
   // reopened sheet can start on the payment list.
   ModalBottomSheet(onDismissRequest = {
      vmPackage.packagePurchaseVisible = false
   }, sheetState = state,
      shape = RoundedCornerShape(8.dp)) {
      ColumnContent(vmPackage)
   }
}

@Composable
private fun ColumnScope.ColumnContent(
   model: PackagesViewModel
) {
   // The grey background marks list mode, and white marks the purchase view.
   Column(
      modifier = Modifier
         .background(if (model.showListPayments) grayF4 else white)
         .wrapContentHeight(),
      horizontalAlignment = Alignment.CenterHorizontally,
   ) {
      // With enough balance there is no header, and the purchase view appears directly under the
      // sheet's top edge.
      if (!model.enoughBalance) {
         Row(
            modifier = Modifier
               .background(headerGradient)
               .fillMaxWidth()
               .padding(vertical = 15.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
         ) {

            if (model.showListPayments) {
               // The forward arrow drawable is rotated 180 degrees so it points back. Tapping it
               // returns from the payment list to the purchase view.
               Image(
                  modifier = Modifier
                     .padding(start = 20.dp)
                     .width(24.dp)
                     .height(24.dp)
                     .rotate(180f)
                     .click {
                        model.showListPayments = false
                     },
                  painter = painterResource(id = R.drawable.arrow_forward_white),
                  contentDescription = "image description",
                  contentScale = ContentScale.None
               )
            } else
               Text(
                  modifier = Modifier.weight(1f),
                  text = stringResource(id = com.evrerio.us.core.R.string.confirm_payment).uppercase(),
                  color = colorResource(id = R.color.white),
                  fontSize = 24.sp,
                  fontFamily = barlowCondensedBold,
                  letterSpacing = 1.2.sp,
                  textAlign = TextAlign.Center,
                  lineHeight = 21.sp
               )
         }
      }

      // The same showListPayments flag that sets the background and the header also picks the
      // body.
      if (model.showListPayments)
         ListQuickPurchase(isPackage = true)
      else PurchaseTickets()

      // The separator is drawn below whichever body is showing.
      InsetSeparator()
   }

}
