package com.evrerio.us.ui.components.chat.utils

import com.evrerio.us.core.context.handleNoInternet
import com.evrerio.us.core.context.result
import com.evrerio.us.models.response.NetworkErrorResponse
import com.evrerio.us.models.response.SuccessResponse
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel

/** Deletes the reply [id] (the user's own) and drops it from the chat. */
fun deleteReply(
    v: ChatViewModel,
    id: Int,
    onSuccess: (SuccessResponse) -> Unit?,
    onError: (NetworkErrorResponse) -> Unit
) {
    v.load { val client = v.doWhenOnline { v.context?.handleNoInternet() } ?: return@load
        val res = client.deleteReply(id)
        res?.result(v, {
            v.removeReply(id)
            onSuccess(it)
        }, {
            onError(it)
        })
    }
}

/** Deletes the post [id] (the user's own) with its replies and drops it from the chat. */
fun deleteComment(
    v: ChatViewModel,
    id: Int,
    onSuccess: (SuccessResponse) -> Unit,
    onError: (NetworkErrorResponse) -> Unit
) {
    v.load { val client = v.doWhenOnline { v.context?.handleNoInternet() } ?: return@load
        val res = client.deletePost(id)
        res?.result(v, {
            v.removeComment(id)
            onSuccess(it)
        }, {
            onError(it)
        })
    }
}
