/*
 * Shows a modal dialog for a package purchase with two layouts, chosen only by whether
 * vm.statusConfirmation equals 1. The dialog reads the view model on every recomposition. So one
 * open dialog switches from the processing image and texts to the confirmation ones as soon as the
 * view model changes that value. Dismissing and pressing OK both run the same close lambda.
 */
package com.evrerio.us.ui.wallet.elements.packages.payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.ui.wallet.elements.packages.ticketCount
import com.evrerio.us.viewModels.PackagesViewModel

/**
 * The state of a package purchase (vm.ticketInfo): statusConfirmation 0 while it is being
 * processed, 1 once the purchase went through. Closing hides it and starts the next one at 0.
 */
@Composable
fun ConfirmationPackageDialog(vm: PackagesViewModel) {
    // Any other value shows the processing layout, including 0 or an unexpected code such as 2.
    val done = vm.statusConfirmation == 1
    // The dismiss request and the OK text share this lambda, so both ways out leave the same
    // state. Resetting to 0 makes a later purchase open in the processing layout rather than in
    // the previous done state.
    val close = {
        vm.confirmPackageVisible = false
        vm.statusConfirmation = 0
    }

    // A back press or a tap outside the dialog also calls close. So the dialog never ends up
    // hidden while the status still reads 1.
    Dialog(onDismissRequest = close) {
        // The test tag follows the same flag as the content. UI tests can start from
        // package_processing and wait for package_confirmed.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(white, RoundedCornerShape(12.dp))
                .padding(20.dp)
                .testTag(if (done) "package_confirmed" else "package_processing"),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The image, the headline and the body all use the one done flag, so they always
            // change together.
            Image(
                painter = painterResource(id = if (done) R.drawable.you_did_it else R.drawable.procesing_payment),
                contentDescription = null,
                modifier = Modifier.size(96.dp)
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = if (done) "YOU DID IT!" else "PROCESSING PAYMENT",
                style = TextStyle(
                    color = black28,
                    fontSize = 24.sp,
                    fontFamily = barlowCondensedBold,
                    textAlign = TextAlign.Center
                )
            )
            Spacer(Modifier.height(8.dp))
            // A null package name falls back to a generic phrase. It is capitalised in the done
            // text because it starts that sentence there. The ticket count string is only built in
            // the done state.
            Text(
                text = if (done) {
                    "${vm.ticketInfo.name ?: "Your package"}: ${ticketCount(vm.ticketInfo.tickets)} added to your wallet."
                } else {
                    "We're processing your purchase of ${vm.ticketInfo.name ?: "your package"}. " +
                        "Your entry tickets will show in your wallet once the payment goes through."
                },
                style = TextStyle(
                    color = gray55,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
            Spacer(Modifier.height(16.dp))
            // OK is plain text made clickable, not a Button. It closes the dialog exactly as a
            // dismiss request does.
            Text(
                text = "OK",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
                    .clickableOnce { close() },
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
