/*
 * Extension functions on DepositViewModel choose which stored payment method is preselected and
 * request a tokenized deposit page. checkPrevMethod and syncPrevMethod keep selected, a payment
 * method id, and selectedRecent, an index into recentPaymentMethods, pointing at the same method.
 * Both set recentVisible from whether that method is among the recent ones. getTokenPayment checks
 * the user's verification, selects idAch, then calls tokenizePayment in a coroutine and opens the
 * web view when the result has a cashier URL.
 */
package com.evrerio.us.viewModels.wallet

import com.evrerio.us.core.context.result
import com.evrerio.us.models.response.TokenizeBody
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Preselects the previous ACH deposit method, or else the selected recent one
 */
fun DepositViewModel.checkPrevMethod() {

    if (recentPaymentMethods.isNotEmpty()) {

        // Matches a paymentType containing "ach" in any letter case; a null paymentType never
        // matches.
        val prevAch = recentPaymentMethods.firstOrNull {
            it.paymentType?.lowercase()?.contains("ach") ?: false
        }

        // Null when selectedRecent is out of range, such as -1 when no recent method is selected.
        val prevCreditCard = recentPaymentMethods.getOrNull(selectedRecent)


        val userCurrentPayment = paymentMethods.firstOrNull {
            // An ACH entry takes priority over the entry at selectedRecent.
            it.id == (if (prevAch != null) prevAch.paymentMethodId else prevCreditCard?.paymentMethodId)
        }

        // If several recent entries share the id, the last matching index wins.
        recentPaymentMethods.forEachIndexed { i, item ->
            if (item.paymentMethodId == userCurrentPayment?.id) {
                selectedRecent = i
            }
        }
        recentVisible = true
        // selected falls back to 0 when no payment method matches.
        selected = userCurrentPayment?.id ?: 0

    }


}

fun DepositViewModel.syncPrevMethod() {

    // -1 means no recent method is selected, and that choice is kept.
    if (selectedRecent != -1) {

        recentPaymentMethods.forEachIndexed { i, item ->
            if (item.paymentMethodId == selected) {
                selectedRecent = i
            }
        }
    }

    recentVisible = recentPaymentMethods.firstOrNull {
        it.paymentMethodId == selected
    } != null

}


fun DepositViewModel.getTokenPayment() {


    val vmHome = context?.getViewModel(HomeActivityViewModel::class.java)


    // Any status containing "unveri", such as "Unverified", stops here before a request is sent.
    if (prefs?.sessionUser?.account_verified?.lowercase()?.contains("unveri") == true) {
        showErrorDialog = true
        errorMessage = "Your account must be verified to continue"
        return
    }

    selected = idAch

    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    scope.launch {

        // When offline, the lambda marks the home view model offline and names this call; a null
        // client ends the coroutine.
        val client = doWhenOnline {
            vmHome?.internetConnection = false
            vmHome?.placeInternet = "tokenize"
        } ?: return@launch


        val body = TokenizeBody(

            idAch = idAch,

            )


        client.tokenizePayment(body)?.let { response ->
            response.result(this@getTokenPayment, onSuccess = {
                vmHome?.internetConnection = true

                showErrorDialog = false
                this@getTokenPayment.urlDeposit = it.data.cashierUrl ?: ""
                if (urlDeposit.isNotEmpty()) {
                    this@getTokenPayment.showWebView()
                }
            }, onError = {
                loading = false
                errorMessage = it?.message ?: ""
                showErrorDialog = true


                Timber.e("error  getTokenPayment $it")
            })
        }
    }
}
