/*
 * Fetches recent payment methods from the client in the model scope and rebuilds
 * recentPaymentMethods from the response, filtered by the two flags. It then selects the last kept
 * entry. Nothing changes when the device is offline or the response is null.
 */
package com.evrerio.us.viewModels

import com.evrerio.us.core.context.result

import java.util.Locale

import kotlinx.coroutines.launch

fun DepositViewModel.getRecentPaymentMethods(isQuick: Boolean, packages: Boolean) {
    modelScope.launch {
        val client = doWhenOnline() ?: return@launch
        val response = client.getRecentMethods()
        if (response==null) return@launch
        response.result(this@getRecentPaymentMethods, onSuccess = {
            if (recentPaymentMethods.isNotEmpty()) {
                recentPaymentMethods.clear()
            }
            it.data.map {
                // Credit methods are left out unless this is a quick purchase or a package
                if (!packages) {
                    if (it.paymentType?.lowercase(Locale.ROOT)?.contains("credit") != true) {
                        if (!isQuick) {
                            recentPaymentMethods.add(it)
                        }
                    }
                }
                // With packages true, only this branch adds, so each item goes in once; with
                // isQuick true and packages false, the branch above is blocked by !isQuick, so
                // credit items still come in here.
                if (isQuick || packages) {
                    recentPaymentMethods.add(it)
                }
            }
            if (it.data.isNotEmpty()) {
                // This is set only when the response has data, so an empty response clears the
                // list but keeps the old selection.
                selectedRecent = recentPaymentMethods.lastIndex
            }
        },
            onError = {
                println("response recent error $it")
            })
    }
}
