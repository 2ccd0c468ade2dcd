/*
 * Turns a continue tap into a withdrawal or deposit. continueAction checks the minimum amount,
 * sends withdrawals straight to performWithdraw, and has deposits first request location
 * permission with performDeposit as the callback. Both then log the amount and choose the next
 * step.
 */
package com.evrerio.us.viewModels.wallet

import android.os.Bundle

import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.LocationViewModel

/**
 * Amounts under minDW do nothing; for example, 5.0 against a minimum of 10.0 neither hides the
 * keyboard nor continues.
 */
fun DepositViewModel.continueAction(isWithdraw: Boolean) {
    if (amountDW >= minDW) {
        hideKeyboard()
        if (isWithdraw) {
            performWithdraw()
        } else {
            // If no LocationViewModel is returned, the deposit is not started.
            getVM(LocationViewModel::class.java)?.apply {
                isResuming = false
                requestLocationPermission(true) {
                    performDeposit()
                }
            }

        }
    }
}

fun DepositViewModel.performWithdraw() {
    trackFirebaseEvent("withdraw_continue", Bundle().apply {
        putDouble("amount", amountDW)
    })
    val method = paymentMethods.find { it.id == selected }
    // Missing prefs count as a balance of 0.0.
    if ((prefs?.userBalance ?: 0.0) >= amountDW) {
        if (requireTokenization && method != null && method.name?.lowercase()
                ?.contains("ach") == true
        ) {
            getTokenPayment()
        } else if (requireSSN) {
            ssnVisible = true
        } else {
            initTransaction(true, "depo")
        }
    }
}

fun DepositViewModel.performDeposit() {
    trackFirebaseEvent("deposit_continue", Bundle().apply {
        putDouble("amount", amountDW)
    })
    // The match reminder replaces the transaction until depositMatchChecked is true.
    if (prefs?.depositMatch == true && !depositMatchChecked) {
        depositMatchReminder = true
    } else {
        initTransaction(false, "depo")
    }
}
