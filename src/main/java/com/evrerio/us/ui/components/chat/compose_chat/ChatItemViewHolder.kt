package com.evrerio.us.ui.components.chat.compose_chat

import com.evrerio.us.core.utils.getScheduledDate
import com.evrerio.us.models.response.SupportMessage

/** One message of the support chat as the list draws it. */
class ChatItemViewHolder(val message: SupportMessage = SupportMessage()) {

    val isFromSupport: Boolean
        get() = message.fromSupport

    val text: String
        get() = message.text

    /** When it was written, e.g. "Mar 9, 7:30 PM". */
    val date: String
        get() = getScheduledDate(message.created)
}
