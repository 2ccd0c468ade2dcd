/*
 * Shows the wallet's transaction history as a lazy list of the first vm.itemsLoaded entries of
 * vm.history. Each entry flagged showHeader gets a week separator above it, and reaching the
 * bottom asks the view model for the next page.
 */
package com.evrerio.us.ui.wallet.elements.transaction_history

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import com.evrerio.us.core.utils.transactionDate
import com.evrerio.us.ui.components.WeekSeparator
import com.evrerio.us.ui.components.chat.compose_chat.elements.OnBottomReached
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.viewModels.TransactionViewModel

@Composable
fun TransactionHistory() {
    val state = rememberLazyListState()
    val vm = getVM<TransactionViewModel>()

    LazyColumn(
        state = state,
        contentPadding = PaddingValues(bottom = 350.dp),
        content = remember(vm){{
            // The index runs from 0 until itemsLoaded and reads vm.history directly, so
            // itemsLoaded must not exceed the size of history.
            items(vm.itemsLoaded) {i->
                if(vm.history[i].showHeader) WeekSeparator((vm.history[i].date ?: "").transactionDate() ?: "", true)
                ItemTransactionHistory(vm.history[i])
            }
        }}
    )
    // Reaching the end of the list loads the next page.
    OnBottomReached(state) {vm.getPaginationHistory()}
}
