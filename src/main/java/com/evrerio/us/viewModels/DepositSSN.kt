package com.evrerio.us.viewModels

import com.evrerio.us.core.context.handleNoInternet
import com.evrerio.us.core.context.result
import com.evrerio.us.models.response.SSNBody

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Asks the server whether the user still has to give an SSN before withdrawing and keeps the
 * answer in requireSSN; offline or on an error the flag stays as it was.
 */
fun DepositViewModel.getSSN() {
    // A new scope on the main thread for each call, rather than modelScope; nothing here cancels
    // it.
    CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
        doWhenOnline()?.getSSN()?.result(this@getSSN, onSuccess = {
            requireSSN = it.required
        }, onError = {
            println("error get ssn $it")
        })
    }
}

/**
 * Sends ssnValue. On success the SSN is no longer required and [onSuccess] runs; a refusal goes to
 * [onError] with the server's error. Offline, the home screen shows its offline state.
 */
fun DepositViewModel.saveSSN(onSuccess: () -> Unit, onError: (Any?) -> Unit) {
    load {
        // Offline, handleNoInternet runs, nothing is sent and ssnValue is kept for a retry.
        val client = doWhenOnline { context?.handleNoInternet() } ?: return@load
        client.saveSSN(SSNBody(ssnValue))?.result(this, onSuccess = {
            requireSSN = false
            ssnValue = ""
            onSuccess()
        }, onError = {
            onError(it)
        })
    }
}
