package com.evrerio.us.ui.components.chat.compose_chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.isOnline
import com.evrerio.us.core.context.longToast
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.PostBodyParlay
import com.evrerio.us.models.ReportPostCommentBody
import com.evrerio.us.models.response.GetPostResponse
import com.evrerio.us.models.response.Gif
import com.evrerio.us.models.response.NetworkErrorResponse
import com.evrerio.us.models.response.NotificationSettings
import com.evrerio.us.models.response.PostReplies
import com.evrerio.us.models.response.PostResponseData
import com.evrerio.us.models.response.Reply
import com.evrerio.us.models.response.ReplyBody
import com.evrerio.us.models.response.SuccessResponse
import com.evrerio.us.response.GlobalSearch
import com.evrerio.us.ui.components.chat.compose_chat.extension.cancelSubscriptions
import com.evrerio.us.ui.components.chat.compose_chat.extension.createPost
import com.evrerio.us.ui.components.chat.compose_chat.extension.getCommentChat
import com.evrerio.us.ui.components.chat.compose_chat.extension.getIndividualNotification
import com.evrerio.us.ui.components.chat.compose_chat.extension.getPostPagination
import com.evrerio.us.ui.components.chat.compose_chat.extension.replyPost
import com.evrerio.us.ui.components.chat.compose_chat.extension.updateIndividualNotification
import com.evrerio.us.ui.resources.grayBC
import com.evrerio.us.ui.resources.purpleB0
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The chat of a contest ("parlay"), an entry ("parlayEntry") or a buzz ("buzz"): its posts, the
 * text being written, the sort, the notification level and the live message subscription.
 */
@HiltViewModel
class ChatViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    constructor() : this(null)

    /** The contest, entry or buzz whose chat this is. */
    var id: Int = 0

    /** "parlay", "parlayEntry" or "buzz". */
    var type: String = ""

    /** Handles of the live message subscriptions (buzz chats / contest and entry chats). */
    var buzzMessagesJob: Job? = null
    var parlayMessagesJob: Job? = null

    /** The add-media sheet ("+") is open. */
    var showAddMenu by mutableStateOf(false)

    /** Sort of the posts: "Recent", "Relevant" (for you) or "Popular". */
    var filterSelected by mutableStateOf("Recent")

    /** The text being written; a single space asks the field for focus. */
    var commentChat by mutableStateOf("")

    private var urlPreviewState by mutableStateOf(UrlPreview())

    /** Media to send with the next post; setting one makes the send button active. */
    var urlPreview: UrlPreview
        get() = urlPreviewState
        set(value) {
            urlPreviewState = value
            if (value.mediaUrl.isNotEmpty()) colorSend = purpleB0
        }

    /** Colour of the send button: gray while there is nothing to send. */
    var colorSend by mutableStateOf(grayBC)

    /** Notification level of this chat: RING, AT, NO_RING or NOT_STATE (not loaded). */
    var notificationLevel by mutableIntStateOf(NOT_STATE)

    /** The posts, newest first; the list draws them bottom up. */
    val comments = mutableStateListOf<CommentViewHolder>()

    /** The first page has been answered (an empty chat shows the suggestions). */
    var commentsLoaded by mutableStateOf(false)

    /** URL of the next page of posts; null on the last page. */
    var nextUrl: String? = null

    private var loadingNext = false

    val lazyListState = LazyListState()

    /** The post the text will answer, or null for a new post. */
    var replyTo by mutableStateOf<CommentViewHolder?>(null)

    /** Users matching the @mention being written. */
    var mentionUsers by mutableStateOf<List<GlobalSearch>>(emptyList())

    /** The chat image shown full screen, or null. */
    var fullImageUrl by mutableStateOf<String?>(null)

    /** Starts the chat of [type] [id]: clears the previous one, loads the level and the posts. */
    fun initViewModel(type: String, id: Int) {
        cancelSubscriptions()
        this.type = type
        this.id = id
        filterSelected = "Recent"
        comments.clear()
        commentsLoaded = false
        nextUrl = null
        loadingNext = false
        replyTo = null
        mentionUsers = emptyList()
        urlPreview = UrlPreview()
        commentChat = ""
        notificationLevel = NOT_STATE
        getIndividualNotification(type, id, {
            notificationLevel = when (it.value) {
                "all" -> RING
                "some" -> AT
                "none" -> NO_RING
                else -> NOT_STATE
            }
        }, {
            println("error chat notification level $it")
        })
        getComments(true) {}
    }

    /**
     * With [reload], reads the first page in the current sort and replaces the posts; else appends
     * the next page, if any. [onLoaded] runs once the posts are in.
     */
    fun getComments(reload: Boolean, onLoaded: () -> Unit) {
        if (reload) {
            getCommentChat(id, type, filterSelected, {
                nextUrl = it.next
                loadingNext = false
                comments.clear()
                comments.addAll(it.data.map { post -> CommentViewHolder(post, chatViewModel = this) })
                commentsLoaded = true
                onLoaded()
            }, {
                commentsLoaded = true
                println("error chat comments $it")
            })
        } else {
            val url = nextUrl
            if (url.isNullOrEmpty() || loadingNext) return
            loadingNext = context?.isOnline() == true
            getPostPagination(url, {
                loadingNext = false
                nextUrl = it.next
                val shown = comments.map { holder -> holder.comment.id }.toSet()
                comments.addAll(it.data.filter { post -> post.id !in shown }
                    .map { post -> CommentViewHolder(post, chatViewModel = this) })
                onLoaded()
            }, {
                loadingNext = false
                println("error chat next page $it")
            })
        }
    }

    /** Shows the newest post (the list is drawn bottom up). */
    suspend fun scrollToBottom() {
        if (comments.isNotEmpty()) lazyListState.scrollToItem(0)
    }

    /** Merges a page read by the live subscription of [chatType] [chatId]: new posts, changed replies. */
    fun receiveMessages(chatType: String, chatId: Int, response: GetPostResponse) {
        if (chatType != type || chatId != id || !commentsLoaded) return
        val byId = comments.associateBy { it.comment.id }
        response.data.forEach { post ->
            byId[post.id]?.let { if (it.comment != post) it.comment = post }
        }
        val fresh = response.data.filter { it.id !in byId }
        if (fresh.isNotEmpty()) {
            comments.addAll(0, fresh.map { CommentViewHolder(it, chatViewModel = this) })
        }
    }

    fun updateChatSetting(onDone: () -> Unit, type: String, id: Int, body: NotificationSettings) {
        updateIndividualNotification(type, id, body, {
            onDone()
        }, {
            println("error chat notification setting $it")
        })
    }

    fun reportPost(
        body: ReportPostCommentBody,
        onSuccess: (SuccessResponse) -> Unit,
        onError: (NetworkErrorResponse) -> Unit
    ) {
        load { val client = doWhenOnline() ?: return@load
            val res = client.reportPost(body)
            res?.result(this@ChatViewModel, {
                onSuccess(it)
            }, {
                onError(it)
            })
        }
    }

    /** Answers [holder]'s post with the next text; asks the field for focus when it is empty. */
    fun startReply(holder: CommentViewHolder) {
        replyTo = holder
        if (commentChat.isEmpty()) commentChat = " "
    }

    /** Replaces the @mention being written with [user]'s name. */
    fun pickMention(user: GlobalSearch) {
        val at = commentChat.lastIndexOf('@')
        if (at < 0) return
        commentChat = commentChat.substring(0, at) + "@" + (user.username ?: "") + " "
        mentionUsers = emptyList()
    }

    /**
     * Sends the text: a reply when [replyTo] is set, else a post of this chat with the media of
     * [urlPreview]. A sent post reloads the chat and shows it.
     */
    fun sendComment() {
        val text = commentChat.trim()
        val media = urlPreview
        val holder = replyTo
        if (holder != null) {
            if (text.isEmpty()) return
            replyPost(ReplyBody(post = holder.comment.id, text = text), { response ->
                response.data?.let { addReply(holder, it) }
                commentChat = ""
                replyTo = null
                hideKeyboard()
            }, {
                context?.longToast(it.message())
            })
            return
        }
        if (text.isEmpty() && media.mediaUrl.isEmpty()) return
        val body = PostBodyParlay(
            text = text,
            mediaUrl = media.mediaUrl.ifEmpty { null },
            mediaType = media.mediaType.ifEmpty { null },
            gifWidth = media.gifWidth,
            gifHeight = media.gifHeight,
            contestParlay = id
        )
        createPost(body, type, {
            commentChat = ""
            urlPreview = UrlPreview()
            hideKeyboard()
            getComments(true) {
                modelScope.launch { scrollToBottom() }
            }
        }, {
            context?.longToast(it.message())
        })
    }

    /** Posts [gif] to the chat [chatId] of this chat's type. */
    fun sendGif(gif: Gif, chatId: Int) {
        val body = PostBodyParlay(
            text = "",
            mediaUrl = gif.url,
            mediaType = "gif",
            gifWidth = gif.width,
            gifHeight = gif.height,
            contestParlay = chatId
        )
        createPost(body, type, {
            getComments(true) {
                modelScope.launch { scrollToBottom() }
            }
        }, {
            context?.longToast(it.message())
        })
    }

    /** Adds a sent [reply] under [holder]'s post and shows the replies. */
    fun addReply(holder: CommentViewHolder, reply: Reply) {
        val page = holder.comment.replies ?: PostReplies()
        holder.replies = holder.replies + reply
        holder.comment = holder.comment.copy(
            replies = page.copy(count = page.count + 1, data = page.data + reply)
        )
        holder.expandReplies = true
    }

    /** Drops a deleted post. */
    fun removeComment(postId: Int) {
        comments.removeAll { it.comment.id == postId }
    }

    /** Drops a deleted reply from the post that holds it. */
    fun removeReply(replyId: Int) {
        comments.forEach { holder ->
            val page = holder.comment.replies
            if (holder.replies.any { it.id == replyId } || page?.data?.any { it.id == replyId } == true) {
                holder.replies = holder.replies.filter { it.id != replyId }
                if (page != null) {
                    holder.comment = holder.comment.copy(
                        replies = page.copy(
                            count = (page.count - 1).coerceAtLeast(0),
                            data = page.data.filter { it.id != replyId }
                        )
                    )
                }
            }
        }
    }
}
