package com.evrerio.us.ui.components.chat.compose_chat

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.longToast
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.response.SupportMessage
import com.evrerio.us.models.response.SupportMessageBody
import com.evrerio.us.models.response.SupportTicketResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

/** The user's conversation with the support team. */
@HiltViewModel
class SupportChatViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    constructor() : this(null)

    var ticket by mutableStateOf<SupportTicketResponse?>(null)
        private set

    /** The messages, oldest first. */
    var comments by mutableStateOf<List<SupportMessage>>(emptyList())
        private set

    /** The message being written. */
    var message by mutableStateOf("")

    private val holders = mutableMapOf<Int, ChatItemViewHolder>()

    fun getViewHolder(item: SupportMessage): ChatItemViewHolder =
        holders.getOrPut(item.id) { ChatItemViewHolder(item) }

    /** False while a support answer is unread (the drawer shows a dot). */
    fun isRead(): Boolean = ticket?.read ?: true

    /** Reads the conversation; [refresh] shows the loading spinner meanwhile. */
    fun getSupportTicket(refresh: Boolean) {
        load(refresh) { val client = doWhenOnline() ?: return@load
            val res = client.getSupportTicket()
            res?.result(this@SupportChatViewModel, {
                showTicket(it)
            }, {
                println("error support ticket $it")
            })
        }
    }

    /** Marks the support answers as read. */
    fun readTicket() {
        load(false) { val client = doWhenOnline() ?: return@load
            val res = client.readSupportTicket()
            res?.result(this@SupportChatViewModel, {
                showTicket(it)
            }, {
                println("error support read $it")
            })
        }
    }

    /** Sends [message] to the support team. */
    fun sendMessage() {
        val text = message.trim()
        if (text.isEmpty()) return
        load { val client = doWhenOnline() ?: return@load
            val res = client.sendSupportMessage(SupportMessageBody(text))
            res?.result(this@SupportChatViewModel, {
                message = ""
                showTicket(it)
            }, {
                context?.longToast(it.message())
            })
        }
    }

    private fun showTicket(value: SupportTicketResponse) {
        ticket = value
        comments = value.messages
    }
}
