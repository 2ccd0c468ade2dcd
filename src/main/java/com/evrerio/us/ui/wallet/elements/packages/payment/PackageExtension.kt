/*
 * Runs the purchase button flow for a ticket package on a PackagesViewModel. It either buys the
 * package outright or sends the user into a deposit flow through the DepositViewModel. That view
 * model carries the amount, the error message and the dialog state back to the UI.
 */
package com.evrerio.us.ui.wallet.elements.packages.payment

import androidx.core.os.bundleOf
import com.evrerio.us.ui.home.extensions.PURCHASE_TICKETS_CONTINUE
import com.evrerio.us.ui.home.extensions.PURCHASE_TICKETS_SUCCESS
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.utils.AdjustTrack
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.PackagesViewModel
import com.evrerio.us.viewModels.wallet.checkRecentPackages

fun PackagesViewModel.clickPurchasesTicket(vmDeposit: DepositViewModel = DepositViewModel()) {
    AdjustTrack.trackEvent("wlzi6j")
    // The price is copied before branching so both the purchase path and the deposit path see it;
    // a null price gives 0.0.
    vmDeposit.amountDW = ticketInfo.price?.toDouble() ?: 0.0

    if (enoughBalance) {
        trackFirebaseEvent(parameters = bundleOf(
            "package_id" to (ticketInfo.id ?: 0),
            "item_name" to (ticketInfo.name ?: ""),
            "price" to (ticketInfo.price?.toDouble() ?: 0.0),
        ), nameEvent = PURCHASE_TICKETS_CONTINUE)

        buyPackage({
            // The success event lowercases the item name, while the continue event above sends it
            // unchanged.
            trackFirebaseEvent(parameters = bundleOf(
                "package_id" to (ticketInfo.id ?: 0),
                "item_name" to (ticketInfo.name?.lowercase() ?: ""),
                "price" to (ticketInfo.price?.toDouble() ?: 0.0),
            ), nameEvent = PURCHASE_TICKETS_SUCCESS)

            packagePurchaseVisible = false
            confirmPackageVisible= true
        }, {
            // On failure the sheet closes and the error is shown through the deposit model's
            // dialog; a null error gives an empty message.
            packagePurchaseVisible = false
            vmDeposit.errorMessage = it?.message ?: ""
            vmDeposit.showErrorDialog = true
            println("error on buy package $it")
        })
    } else {
        packagePurchaseVisible = false

        // -1 marks that no recent payment method is selected; any other index takes the quick
        // confirm path instead of starting a new deposit transaction.
        if (vmDeposit.selectedRecent != -1) {
            isQuick = true
            confirmPackageVisible = true

            vmDeposit.checkRecentPackages()
        } else
            vmDeposit.initTransaction(withdraw = false, section = "package")
    }
}
