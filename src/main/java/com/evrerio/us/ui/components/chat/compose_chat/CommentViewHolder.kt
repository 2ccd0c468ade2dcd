package com.evrerio.us.ui.components.chat.compose_chat

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evrerio.us.models.response.PostResponseData
import com.evrerio.us.models.response.Reply
import com.evrerio.us.ui.components.chat.compose_chat.extension.getRepliesPagination

/**
 * One post of a chat as the list draws it, with the replies shown under it. A holder made by
 * [getReplyViewHolder] stands for one [reply] of the post.
 */
class CommentViewHolder(
    comment: PostResponseData = PostResponseData(),
    val reply: Reply? = null,
    val chatViewModel: ChatViewModel? = null
) {
    var comment by mutableStateOf(comment)

    /** The replies shown (first page, plus the pages loaded with the replies row). */
    var replies by mutableStateOf<List<Reply>>(emptyList())

    /** The replies row was tapped: loaded pages are kept. */
    var repliesRowTapped = false

    /** [nextUrl] still comes from the post's own first page. */
    var nextUrlFromPost = true

    /** URL of the next page of replies; empty when there is none. */
    var nextUrl = ""

    var columnHeightPx = 0

    var columnHeightDp by mutableStateOf(0.dp)

    var expandReplies by mutableStateOf(false)

    var numberRepliesExpanded = 0

    /** The post this reply holder belongs to; null for a post's own holder. */
    var parent: CommentViewHolder? = null
        private set

    /** The post has more than the one reply shown collapsed. */
    val hasMoreReplies: Boolean
        get() = (comment.replies?.count ?: 0) > 1

    private val replyHolders = mutableMapOf<Int, CommentViewHolder>()

    fun getReplyViewHolder(r: Reply): CommentViewHolder =
        replyHolders.getOrPut(r.id) {
            CommentViewHolder(comment, r, chatViewModel).also { it.parent = this }
        }

    /** Loads the next page of replies and hands it to [onLoaded]. */
    fun getPaginationReplies(onLoaded: (List<Reply>) -> Unit) {
        val vm = chatViewModel ?: return
        vm.getRepliesPagination(nextUrl, {
            nextUrlFromPost = false
            nextUrl = it.next ?: ""
            onLoaded(it.data)
        }, {
            println("error chat replies page $it")
        })
    }
}
