package com.evrerio.us.ui.components.chat.compose_chat.extension

import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** How often the live subscription reads the chat for new messages. */
private const val MESSAGES_POLL_MILLIS = 5_000L

/**
 * Starts the live message subscription of the current chat (`type`, `id`): every few seconds it
 * reads the chat's first page in the current sort and merges new posts and replies into the list.
 * The handle goes to buzzMessagesJob for a buzz chat, else to parlayMessagesJob.
 */
fun ChatViewModel.handleMessages() {
    // Type and id are read once, so this loop keeps reading the chat it was started for and passes
    // that pair to receiveMessages. The sort filter, by contrast, is read each round, so a change
    // applies on the next read.
    val chatType = type
    val chatId = id
    val job = modelScope.launch(Dispatchers.IO) {
        while (isActive) {
            // Waits before the first read, so the first merge comes 5 s after start. Cancelling
            // the job ends the loop at this delay.
            delay(MESSAGES_POLL_MILLIS)
            // When offline, the round is skipped without a read.
            val client = doWhenOnline() ?: continue
            // A failed read is skipped; the next round tries again.
            val res = runCatching {
                when (chatType) {
                    "parlay" -> client.getPostsParlay(id = chatId, filter = filterSelected)
                    "buzz" -> client.getPostsBuzz(id = chatId, filter = filterSelected)
                    else -> client.getPostsEntry(id = chatId, filter = filterSelected)
                }
            }.getOrNull()
            // A non-success response or an empty body is skipped like a failure.
            val page = res?.takeIf { it.isSuccessful }?.body() ?: continue
            // Merging changes list state, so it runs on the main thread.
            withContext(Dispatchers.Main) {
                receiveMessages(chatType, chatId, page)
            }
        }
    }
    // Every type but "buzz", entries included, is stored as parlayMessagesJob.
    if (chatType == "buzz") {
        buzzMessagesJob = job
    } else {
        parlayMessagesJob = job
    }
}

/** Stops the live message subscriptions. */
fun ChatViewModel.cancelSubscriptions() {
    buzzMessagesJob?.cancel()
    buzzMessagesJob = null
    parlayMessagesJob?.cancel()
    parlayMessagesJob = null
}

/**
 * Follows the @mention being written at the end of [text]: searches the users that match it, or
 * clears the suggestions once the text no longer ends in a mention.
 */
fun controlMention(model: ChatViewModel, text: String) {
    // Takes the last word after both the last space and the last newline. For example, "hi @jo"
    // gives "@jo" and searches "jo", while a lone "@" clears the suggestions.
    val word = text.substringAfterLast(' ').substringAfterLast('\n')
    if (word.length > 1 && word.startsWith("@")) {
        model.searchUserMention(word.substring(1), {
            // A late answer for a mention that is no longer being written is dropped.
            if (model.commentChat.endsWith(word)) {
                model.mentionUsers = it.data
            }
        }, {
            // A failed search clears the suggestions.
            model.mentionUsers = emptyList()
        })
    } else if (model.mentionUsers.isNotEmpty()) {
        model.mentionUsers = emptyList()
    }
}

/** Puts a suggested phrase in the text field. */
fun ChatViewModel.setTrashTalk(text: String) {
    commentChat = text
}
