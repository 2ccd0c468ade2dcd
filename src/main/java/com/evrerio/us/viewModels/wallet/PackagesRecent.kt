/*
 * Runs a quick ticket-package purchase from a recent deposit. checkRecentPackages selects the
 * payment method of the chosen recent deposit. initQuickPurchasesTicket then starts a quick
 * deposit for the package price and, on success, runs the callback, which later buys the package
 * through PackagesViewModel. Both functions index recentPaymentMethods with selectedRecent, so it
 * must stay valid until the coroutine builds the request.
 */
package com.evrerio.us.viewModels.wallet

import android.os.Bundle

import com.evrerio.us.core.context.result
import com.evrerio.us.models.response.InitTranQuickBody
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.PackagesViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

fun DepositViewModel.checkRecentPackages() {
    // The value -1 means no recent deposit is selected. Any other index must point at a
    // RecentDeposit.
    if (selectedRecent != -1) {
        recentPaymentMethods[selectedRecent].let { deposit ->
            selected = paymentMethods.find { method -> method.id == deposit.paymentMethodId }?.id ?: 0
            initQuickPurchasesTicket {
                val packagesVM = context?.getViewModel(PackagesViewModel::class.java)
                // The purchase is deferred through delay with 15000 instead of running as soon as
                // the quick deposit succeeds.
                delay(15000) {
                    packagesVM?.buyPackage(
                        {
                            trackFirebaseEvent("purchase_tickets_success", Bundle().apply {
                                putInt(
                                    "package_id", packagesVM.ticketInfo.id ?: 0
                                )
                                putString(
                                    "item_name",
                                    packagesVM.ticketInfo.name?.lowercase() ?: ""
                                )
                                putDouble(
                                    "price", packagesVM.ticketInfo.price?.toDouble() ?: 0.0
                                )
                            })

                            // Success and failure both hide the purchase view.
                            packagesVM.packagePurchaseVisible = false
                        },
                        { message ->
                            packagesVM.packagePurchaseVisible = false
                            println("error on buy package $message")
                        }
                    )
                    // isQuick is reset after the buyPackage call returns, outside its success and
                    // failure callbacks.
                    packagesVM?.isQuick = false
                }
            }
        }
    }
}

fun DepositViewModel.initQuickPurchasesTicket(action: () -> Unit) {
    // A missing view model, ticket info or price yields null, which is sent as amount 0.0.
    val packagePrice =
        context?.getViewModel(PackagesViewModel::class.java)
            ?.ticketInfo?.price?.toDouble()

    CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
        // If doWhenOnline returns null, the safe-call chain skips the request and neither callback
        // runs.
        doWhenOnline()?.initTransactionQuick(
            InitTranQuickBody(
                action = "deposit",
                amount = packagePrice ?: 0.0,
                paymentMethodId = recentPaymentMethods[selectedRecent].paymentMethodId ?: 0,
                paymentAccountMethodId = recentPaymentMethods[selectedRecent].paymentAccountMethodId ?: ""
            )
        )?.result(this@initQuickPurchasesTicket, {
            action()
        }, {
            println("error init tran $it")
        })
    }
}
