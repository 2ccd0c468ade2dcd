/*
 * Chooses which payment overlay, if any, to show from three boolean flags on
 * ContestProfileViewModel. The when checks them in a fixed order, so at most one dialog is
 * composed at a time: processing wins over pending, and pending wins over error. The processing
 * overlay ignores every dismissal and goes away only when its flag is cleared elsewhere. The other
 * two reuse MessageDialog and clear their own flag on any dismissal.
 */
package com.evrerio.us.ui.contest

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.viewModels.contest.ContestProfileViewModel

/**
 * The payment overlays of a parlay paid for on the way: "processing" while the payment and the
 * parlay are under way (it cannot be dismissed; the parlay's answer closes it), then "pending" or
 * "error" when the payment did not go through, each closed by its button.
 */
@Composable
fun PendingPaymentDialog(vm: ContestProfileViewModel) {
    when {
        // Example: if showProcessingPaymentDialog and showProcessingErrorDialog are both true,
        // only the processing overlay is shown. Once the processing flag turns false, the error
        // dialog appears on the next composition.
        vm.showProcessingPaymentDialog -> {
            // The empty onDismissRequest, together with both DialogProperties flags set to false,
            // means neither a back press nor a tap outside can close this overlay, and it has no
            // button.
            Dialog(
                onDismissRequest = {},
                properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(white, RoundedCornerShape(12.dp))
                        .padding(24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.paymen_processing),
                        contentDescription = null,
                        modifier = Modifier.size(96.dp),
                        contentScale = ContentScale.Fit
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = "Processing payment",
                        style = TextStyle(
                            color = gray55,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.W800,
                            fontFamily = montserrat,
                            textAlign = TextAlign.Center
                        )
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "Your parlay is created as soon as the payment goes through.",
                        style = TextStyle(
                            color = gray55,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W500,
                            fontFamily = montserrat,
                            textAlign = TextAlign.Center
                        )
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    // The spinner is indeterminate and takes no progress value; it only signals
                    // that work is under way.
                    CircularProgressIndicator(color = purpleB0)
                }
            }
        }

        vm.showPendingPaymentDialog -> {
            // MessageDialog sends its button, a back press and an outside tap all to this lambda,
            // so any of them clears the flag and removes this branch. If showProcessingErrorDialog
            // is also set, the error dialog takes its place.
            MessageDialog(
                image = R.drawable.info_pending,
                title = "Payment pending",
                message = "Your payment has not been confirmed yet, so your parlay was not created.",
                button = "OK",
                onDismiss = { vm.showPendingPaymentDialog = false }
            )
        }

        vm.showProcessingErrorDialog -> {
            // This closes the same way as the pending dialog: any dismissal sets
            // showProcessingErrorDialog to false, which leaves the when with no dialog unless
            // another flag has been raised since.
            MessageDialog(
                image = R.drawable.error_card,
                title = "Payment failed",
                message = "We couldn't process your payment, so your parlay was not created.",
                button = "OK",
                onDismiss = { vm.showProcessingErrorDialog = false }
            )
        }
    }
}
