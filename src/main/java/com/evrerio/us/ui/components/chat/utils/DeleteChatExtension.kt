package com.evrerio.us.ui.components.chat.utils

import com.evrerio.us.core.context.handleNoInternet
import com.evrerio.us.core.context.result
import com.evrerio.us.models.response.NetworkErrorResponse
import com.evrerio.us.models.response.SuccessResponse
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel

/** Deletes the reply [id] (the user's own) and drops it from the chat. */
fun deleteReply(
    chatViewModel: ChatViewModel,
    id: Int,
    onSuccess: (SuccessResponse) -> Unit?,
    onError: (NetworkErrorResponse) -> Unit
) {
    // When offline, handleNoInternet runs and neither callback is called. A null response also
    // calls neither.
    chatViewModel.load { val client = chatViewModel.doWhenOnline { chatViewModel.context?.handleNoInternet() } ?: return@load
        val res = client.deleteReply(id)
        res?.result(chatViewModel, {
            // The reply leaves the list only after the server confirms, and before onSuccess runs.
            chatViewModel.removeReply(id)
            onSuccess(it)
        }, {
            onError(it)
        })
    }
}

/** Deletes the post [id] (the user's own) with its replies and drops it from the chat. */
fun deleteComment(
    chatViewModel: ChatViewModel,
    id: Int,
    onSuccess: (SuccessResponse) -> Unit,
    onError: (NetworkErrorResponse) -> Unit
) {
    chatViewModel.load { val client = chatViewModel.doWhenOnline { chatViewModel.context?.handleNoInternet() } ?: return@load
        val res = client.deletePost(id)
        res?.result(chatViewModel, {
            // The post leaves the list only after the server confirms, and before onSuccess runs.
            chatViewModel.removeComment(id)
            onSuccess(it)
        }, {
            onError(it)
        })
    }
}
