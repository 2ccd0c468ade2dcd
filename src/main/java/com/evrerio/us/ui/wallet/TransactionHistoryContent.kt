/*
 * Exposes the TransactionHistory composable as a no-argument composable lambda value.
 */
package com.evrerio.us.ui.wallet

import androidx.compose.runtime.Composable
import com.evrerio.us.ui.wallet.elements.transaction_history.TransactionHistory

internal val transactionHistoryContent: @Composable () -> Unit = {
    TransactionHistory()
}
