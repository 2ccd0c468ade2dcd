/*
 * Renders the purchase step shown when a parlay needs payment: a payment-method row, a cost pill
 * with the current contest's entry fee, and a "Create parlay" button. The contest comes from
 * PlaceParlayViewModel, while CreateParlayViewModel, ContestProfileViewModel and the
 * DepositViewModel flags are set here to drive other UI. Tapping the button first logs a continue
 * event, then takes one of two paths based on model.selectedRecent. One path starts a deposit
 * transaction for the entry fee. The other runs a delayed quick transaction whose success logs an
 * event, checks contest availability and creates the parlay.
 */
package com.evrerio.us.ui.parlay.purchase_elements

import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.utils.toDecimalFormat
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.fonts.sofiaProBold
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.extensions.CREATE_PARLAY_PURCHASE_SUCCESS
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.whiteF1
import com.evrerio.us.utils.AdjustTrack
import com.evrerio.us.viewModels.CreateParlayViewModel
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.PackagesViewModel
import com.evrerio.us.viewModels.contest.ContestProfileViewModel
import com.evrerio.us.viewModels.contest.checkContestAvailability
import com.evrerio.us.viewModels.place_parlay.PlaceParlayViewModel

@Composable
fun InsufficientCard(model: DepositViewModel = DepositViewModel()) {
    // These four view models hold the state that the cost text and the click handler read and set.
    val vm = getVM(PlaceParlayViewModel::class.java)
    val contestVm = getVM(ContestProfileViewModel::class.java)
    val parlayVm = getVM(CreateParlayViewModel::class.java)
    val packagesVM = getVM(PackagesViewModel::class.java)

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(modifier = Modifier.height(16.dp))
        // The callback only sets showListPayments on parlayVm; showing the list is left to
        // whatever observes that flag.
        RowPaymentMethod(model) { parlayVm.showListPayments = true }
        Spacer(modifier = Modifier.height(16.dp))

        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            Row(
                modifier = Modifier
                    .background(
                        whiteF1,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(horizontal = 8.dp, vertical = 7.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    text = "Cost",
                    style = TextStyle(
                        color = black28,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W800,
                        fontFamily = montserrat,
                    ),
                    textAlign = TextAlign.Start
                )
                Text(
                    text = if (vm.parlayContest.entryFee.isEmpty()) "" else vm.parlayContest.entryFee.toDouble().toDecimalFormat(),
                    modifier = Modifier.weight(1f),
                    style = TextStyle(
                        color = black28,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W800,
                        fontFamily = montserrat,
                    ),
                    textAlign = TextAlign.End
                )
            }

        }

        Spacer(modifier = Modifier.height(8.dp))

        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 0.dp), thickness = 1.dp, color = grayE4
        )

        // The event name depends on packagesVM.ticketInfo.id, where null counts as 0. For example,
        // id null or 0 logs "create_parlay_purchase_continue" through model. Id 7 logs
        // "purchase_tickets_continue" through packagesVM. Both bundles carry the contest id and
        // the raw fee string.
        Box(modifier = Modifier.padding(15.dp).click {
            AdjustTrack.trackEvent("wlzi6j")
            if ((packagesVM.ticketInfo.id ?: 0) != 0) {
                packagesVM.trackFirebaseEvent(
                    "purchase_tickets_continue", Bundle().apply {
                        putInt("contest_id", vm.parlayContest.id)
                        putString("price", vm.parlayContest.entryFee)
                    })
            } else {
                model.trackFirebaseEvent(
                    "create_parlay_purchase_continue", Bundle().apply {
                        putInt("contest_id", vm.parlayContest.id)
                        putString("price", vm.parlayContest.entryFee)
                    })
            }
            // A value of -1 sends the tap down the full-transaction path. Any other value uses the
            // quick-transaction path.
            if (model.selectedRecent == -1) {
                // Like the cost label, an empty fee is not parsed (it counts as 0).
                val entryFee = vm.parlayContest.entryFee.toDoubleOrNull() ?: 0.0
                parlayVm.showQuickPurchase = false
                // The amount is stored on the model before initTransaction is called, with the
                // "insufficient" tag passed alongside.
                model.amountDW = entryFee
                model.initTransaction(false, "insufficient")
            } else {
                parlayVm.showQuickPurchase = false
                // The quick-purchase UI is hidden and the processing dialog is raised in the same
                // tap, before any payment work starts.
                contestVm.showProcessingPaymentDialog = true
                // The transaction starts only after 1500 ms, while the processing dialog is
                // already up. The success event is logged once the transaction succeeds.
                packagesVM.delay(1500) {
                    // The lambda runs only on success. It logs the success event with the same
                    // contest id and price as the continue event.
                    model.initQuickTransaction(parlayVm) {
                        packagesVM.trackFirebaseEvent(
                            CREATE_PARLAY_PURCHASE_SUCCESS, Bundle().apply {
                                putInt("contest_id", vm.parlayContest.id)
                                putString("price", vm.parlayContest.entryFee)
                            }
                        )
                        // Parlay creation waits for the availability check on this contest id.
                        // showQuickPurchase is cleared again just before createParlay.
                        contestVm.checkContestAvailability(vm.parlayContest.id) {
                            parlayVm.showQuickPurchase = false
                            parlayVm.createParlay()
                        }
                    }
                }
            }
        }, contentAlignment = Alignment.Center) {
            // A Box draws later children on top, so the uppercase label overlays the button image,
            // and both are centered by contentAlignment.
            Image(
                painter = painterResource(id = R.drawable.create_gold_btn),
                contentDescription = ""
            )
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = "Create parlay".uppercase(),
                style = TextStyle(
                    color = black28, fontSize = 18.sp, fontFamily = sofiaProBold
                ),
                textAlign = TextAlign.Center
            )
        }
    }

}
