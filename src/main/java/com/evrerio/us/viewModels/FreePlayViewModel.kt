package com.evrerio.us.viewModels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.R
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.tickets.EntryTicket
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The user's entry tickets (free plays): how many there are and each one's value and expiry.
 */
@HiltViewModel
class FreePlayViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    /**
     * Builds the model without an api client, prefs or event bus.
     */
    constructor() : this(null)

    var tickets by mutableStateOf<List<EntryTicket>>(listOf())

    var ticketsCount by mutableIntStateOf(0)

    /**
     * Set only on success; offline or on an error it stays false.
     */
    var loadComplete by mutableStateOf(false)

    /** True while the tickets are being asked for; a second call meanwhile does nothing. */
    private var requesting = false

    /** Asks for the tickets; the home header's ticket count follows the answer. */
    override fun initViewModel() {
        if (requesting) return
        requesting = true
        // Looked up before the launch, from the context present at the call.
        val homeVM = context?.getViewModel(HomeActivityViewModel::class.java)
        modelScope.launch {
            // finally clears the flag on every way out: offline, error, success or cancellation.
            try {
                val client = doWhenOnline(whenOffline = {
                    context?.shortToast(context?.getString(R.string.toast_network_error).orEmpty())
                }) ?: return@launch
                client.getEntryTickets()?.result(this@FreePlayViewModel, onSuccess = {
                    tickets = it.data
                    ticketsCount = it.count
                    homeVM?.userEntryTickets = it.count
                    loadComplete = true
                })
            } finally {
                requesting = false
            }
        }
    }
}
