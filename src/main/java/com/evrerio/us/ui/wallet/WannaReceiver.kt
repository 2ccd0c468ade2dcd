package com.evrerio.us.ui.wallet

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.evrerio.us.core.context.getViewModel
import com.evrerio.us.viewModels.TransactionViewModel
import com.evrerio.us.viewModels.UserProfileViewModel

/**
 * Refreshes the wallet when a push tells of a deposit, withdrawal, debit or credit
 * (WannaMessagingService). "WANNA_WALLET_ACTION" (HomeActivity) reloads the balance and raises
 * TransactionViewModel.transactionReceived, which makes an open Wallet reload its history, log the
 * deposit and open the history list; the flag drops again shortly after, so the next push raises
 * it anew and a later visit to the Wallet does not take it for a new one. "WANNA_BALANCE_ACTION"
 * (PlaceParlayActivity) reloads the balance. The context is the activity that registered it.
 */
class WannaReceiver() : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored.
        when (intent.action) {
            WALLET_ACTION -> {
                refreshBalance(context)
                val transactionVM = context.getViewModel(TransactionViewModel::class.java)
                // The flag is raised before the reset is scheduled. It reads true for about
                // FLAG_RESET_MILLIS (1000 ms), then false again, so a second push raises it anew.
                transactionVM.transactionReceived = true
                transactionVM.delay(FLAG_RESET_MILLIS) {
                    transactionVM.transactionReceived = false
                }
            }

            BALANCE_ACTION -> refreshBalance(context)
        }
    }

    private fun refreshBalance(context: Context) {
        val userVM = context.getViewModel(UserProfileViewModel::class.java)
        // When prefs is null, the balance is requested for user ID 0.
        userVM.getUserBalance(userVM.prefs?.userID ?: 0)
    }

    companion object {
        const val WALLET_ACTION = "WANNA_WALLET_ACTION"
        const val BALANCE_ACTION = "WANNA_BALANCE_ACTION"
        private const val FLAG_RESET_MILLIS = 1000L
    }
}
