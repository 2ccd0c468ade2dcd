/*
 * Keeps the user's transaction history in the shared history list. getTransactionHistory loads the
 * first page and stores the next URL. getPaginationHistory uses that URL to load later pages,
 * replacing it each time and clearing it once the server sends no next page. Both paths skip
 * entries whose transId is already in the list. itemsLoaded mirrors the list size as Compose state
 * so the UI can react to new rows.
 */
package com.evrerio.us.viewModels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.core.utils.transactionDate
import com.evrerio.us.models.TransactionHistoryData

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

@HiltViewModel
class TransactionViewModel @Inject constructor(
    apiClient: ApiClient?,
    prefsWrapper: PrefsWrapper?,
    eventBus: EventBus?
) : WannaAbstractViewModel(apiClient = apiClient, prefsWrapper = prefsWrapper, eventBus) {

    constructor() : this(null, null, null)

    val history: MutableList<TransactionHistoryData> = mutableListOf()
    var transactionReceived by mutableStateOf(false)
    var itemsLoaded by mutableIntStateOf(0)

    /**
     * An empty value means there is no further page, so getPaginationHistory does nothing until a
     * first load has stored a URL.
     */
    private var nextUrlHistory = ""
    fun getTransactionHistory(action: ((List<TransactionHistoryData>) -> Unit)?) {
        // This is local to each call, so date grouping starts fresh on every first-page load and
        // compares only entries from that response.
        var datePrev = ""
        modelScope.launch {
            val client = doWhenOnline() ?: return@launch
            val response = client.getTransactionHistory()
            if (response==null) return@launch
            response.result(viewModel = this@TransactionViewModel, {
                val next = it.next
                // A null next leaves the earlier URL in place rather than clearing it.
                if (next != null) {
                    nextUrlHistory = next
                }
                it.data.forEach {
                    if (!history.any { item -> item.transId == it.transId }) {
                        // First entry of each new date shows the date header
                        if (datePrev != it.date?.transactionDate()) {
                            // For example, two entries on one day followed by one on the next day
                            // mark only the first and third entries with a header.
                            datePrev = if (it.date != null) {
                                it.date.transactionDate() ?: ""
                            } else {
                                ""
                            }
                            it.showHeader = true
                        }
                        history.add(it)
                    }
                }
                itemsLoaded = history.size
                // The callback receives the history list itself, so later pages also show up in
                // what it was given.
                action?.invoke(history)
            })
        }
    }


    fun getPaginationHistory() {
        if (nextUrlHistory.isNotEmpty()) {
            load {
                val client = doWhenOnline() ?: return@load
                val response = client.getTransactionHistoryPagination(nextUrlHistory)
                if (response==null) return@load
                response.result(this@TransactionViewModel, {
                    // A null or empty next clears the URL, which stops any further pagination
                    // calls.
                    nextUrlHistory = if (it.next?.isNotEmpty() == true) {
                        it.next ?: ""
                    } else {
                        ""
                    }
                    addHistoryToList(it.data)
                }, onError = {
                    println("Error Notification pagination fail $it")
                })
            }
        }
    }

    /**
     * Entries added here never get showHeader set, unlike those from the first page.
     */
    private fun addHistoryToList(items: List<TransactionHistoryData>) {
        items.forEach {
            if (!history.any { item -> item.transId == it.transId }) {
                history.add(it)
            } else {
                println(" error whats the else here?")
            }
        }
        // itemsLoaded is only raised here, never lowered.
        if (itemsLoaded < history.size) {
            itemsLoaded = history.size
        }
    }


}
