// Stand-in of the app's server (not the real one): the chat endpoints (posts of contest, entry
// and buzz chats, replies, deletes, reports, per-chat notification settings, mention search,
// suggestions, GIFs) and the support chat.
package server

import java.time.Instant

/** A post of a chat; [chatType] is "contestparlay", "buzz" or "contestparlayentry". */
data class PostRecord(
    val id: Int = 0,
    val chatType: String = "",
    val targetId: Int = 0,
    val postBy: Int = 0,
    val text: String = "",
    val mediaUrl: String? = null,
    val mediaType: String? = null,
    val gifWidth: Int? = null,
    val gifHeight: Int? = null,
    val created: String = ""
)

data class ReplyRecord(
    val id: Int = 0,
    val post: Int = 0,
    val createdBy: Int = 0,
    val text: String = "",
    val created: String = ""
)

data class ReportRecord(
    val id: Int = 0,
    val userId: Int = 0,
    val block_type: String = "",
    val blocked_to_what: String = "",
    val blocked_unique_value: Int = 0
)

/** A user's notification level of one chat; a chat without one is "all". */
data class ChatSettingRecord(
    val userId: Int = 0,
    val type: String = "",
    val id: Int = 0,
    var value: String = "all"
)

data class GifRecord(
    val id: Int = 0,
    val url: String = "",
    val width: Int = 0,
    val height: Int = 0
)

data class SupportMessageRecord(
    val id: Int = 0,
    val text: String = "",
    val fromSupport: Boolean = false,
    val created: String = ""
)

/** A user's conversation with support; [read] is false while a support answer is unread. */
data class SupportTicketRecord(
    val id: Int = 0,
    val userId: Int = 0,
    var read: Boolean = true,
    val messages: MutableList<SupportMessageRecord> = mutableListOf()
)

// Request bodies, as the app's PostBodyParlay / PostBodyContent / PostBodyEntry, ReplyBody,
// ReportPostCommentBody, NotificationSettings and SupportMessageBody send them.
data class ChatContestPostBody(
    val contestParlay: Int? = null,
    val text: String? = null,
    val mediaUrl: String? = null,
    val mediaType: String? = null,
    val gifWidth: Int? = null,
    val gifHeight: Int? = null
)

data class ChatBuzzPostBody(
    val contestBuzz: Int? = null,
    val text: String? = null,
    val mediaURL: String? = null,
    val mediaType: String? = null,
    val gifWidth: Int? = null,
    val gifHeight: Int? = null
)

data class ChatEntryPostBody(
    val contestParlayEntry: Int? = null,
    val text: String? = null,
    val mediaURL: String? = null,
    val mediaType: String? = null,
    val gifWidth: Int? = null,
    val gifHeight: Int? = null
)

data class ChatReplyBody(val post: Int? = null, val text: String? = null)

data class ChatReportBody(
    val block_type: String? = null,
    val blocked_to_what: String? = null,
    val blocked_unique_value: Int? = null
)

data class ChatNotificationBody(val value: String? = null)

data class SupportChatMessageBody(val text: String? = null)

// Answers, as the app's models read them.
data class ChatReplyData(
    val id: Int,
    val post: Int,
    val createdBy: Int,
    val username: String,
    val image: String?,
    val text: String,
    val created: String
)

data class ChatRepliesPage(val count: Int, val next: String?, val data: List<ChatReplyData>)

data class ChatPostData(
    val id: Int,
    val postBy: Int,
    val username: String,
    val image: String?,
    val text: String,
    val mediaUrl: String?,
    val mediaType: String?,
    val gifWidth: Int?,
    val gifHeight: Int?,
    val created: String,
    val replies: ChatRepliesPage
)

data class ChatPostsPage(val count: Int, val next: String?, val previous: String?, val data: List<ChatPostData>)

data class ChatPostReply(val status: Int, val message: String, val data: ChatPostData)

data class ChatReplyReply(val status: Int, val message: String, val data: ChatReplyData)

data class ChatSuccess(val status: Int, val message: String)

data class ChatNotificationReply(val type: String, val id: Int, val value: String)

data class ChatListReply<T>(val data: List<T>)

data class SupportTicketData(val id: Int, val read: Boolean, val messages: List<SupportMessageRecord>)

private const val POSTS_PAGE_SIZE = 20
private const val REPLIES_PAGE_SIZE = 3

/** Path segment of each chat list -> the chat type kept with its posts. */
private val CHAT_KINDS = mapOf("contests" to "contestparlay", "buzz" to "buzz", "entries" to "contestparlayentry")
private val CHAT_FILTERS = setOf("Recent", "Relevant", "Popular")
private val NOTIFICATION_LEVELS = setOf("all", "some", "none")
private val REPORT_REASONS = setOf("PROHIBITED", "MISLEADING", "OFFENSIVE")

private fun now(): String = Instant.now().toString()

/** The author's name; a removed user shows as "Deleted Account", as the app expects. */
private fun Store.chatUserName(id: Int): String = userById(id)?.username ?: "Deleted Account"

private fun Store.replyData(reply: ReplyRecord) = ChatReplyData(
    reply.id, reply.post, reply.createdBy, chatUserName(reply.createdBy), null, reply.text, reply.created
)

/** Page [page] (from 1) of the replies of [postId], oldest first. */
private fun Store.repliesPage(postId: Int, page: Int): ChatRepliesPage = synchronized(this) {
    val all = replies.filter { it.post == postId }.sortedBy { it.id }
    val from = (page - 1) * REPLIES_PAGE_SIZE
    val next = if (from + REPLIES_PAGE_SIZE < all.size) "chat/posts/$postId/replies/?page=${page + 1}" else null
    ChatRepliesPage(all.size, next, all.drop(from).take(REPLIES_PAGE_SIZE).map { replyData(it) })
}

private fun Store.postData(post: PostRecord) = ChatPostData(
    post.id, post.postBy, chatUserName(post.postBy), null, post.text, post.mediaUrl, post.mediaType,
    post.gifWidth, post.gifHeight, post.created, repliesPage(post.id, 1)
)

/** The post concerns [user]: written by them, mentions them, or they took part in its replies. */
private fun Store.isRelevant(post: PostRecord, user: UserRecord?): Boolean {
    if (user == null) return false
    val mention = "@" + user.username
    return post.postBy == user.id || post.text.contains(mention, ignoreCase = true) ||
        replies.any { it.post == post.id && (it.createdBy == user.id || it.text.contains(mention, ignoreCase = true)) }
}

/** Page [page] of the posts of a chat in the sort [filter], newest first within the sort. */
private fun Store.postsPage(kind: String, targetId: Int, filter: String, page: Int, user: UserRecord?): ChatPostsPage =
    synchronized(this) {
        val chatType = CHAT_KINDS.getValue(kind)
        val all = posts.filter { it.chatType == chatType && it.targetId == targetId }
        val sorted = when (filter) {
            "Popular" -> all.sortedWith(
                compareByDescending<PostRecord> { post -> replies.count { it.post == post.id } }.thenByDescending { it.id }
            )
            "Relevant" -> all.sortedWith(
                compareByDescending<PostRecord> { isRelevant(it, user) }.thenByDescending { it.id }
            )
            else -> all.sortedByDescending { it.id }
        }
        val from = (page - 1) * POSTS_PAGE_SIZE
        val base = "chat/$kind/$targetId/posts/?filter=$filter&page="
        ChatPostsPage(
            count = all.size,
            next = if (from + POSTS_PAGE_SIZE < sorted.size) base + (page + 1) else null,
            previous = if (page > 1) base + (page - 1) else null,
            data = sorted.drop(from).take(POSTS_PAGE_SIZE).map { postData(it) }
        )
    }

private fun Store.addPost(
    user: UserRecord,
    chatType: String,
    targetField: String,
    targetId: Int?,
    text: String?,
    mediaUrl: String?,
    mediaType: String?,
    gifWidth: Int?,
    gifHeight: Int?
): Reply {
    if (targetId == null || targetId <= 0) fieldError(targetField)
    val body = text?.trim().orEmpty()
    val media = mediaUrl?.trim()?.ifEmpty { null }
    if (body.isEmpty() && media == null) fieldError("text", "A post needs a text or a media.")
    val data = synchronized(this) {
        val post = PostRecord(
            id = nextId(posts) { it.id },
            chatType = chatType,
            targetId = targetId,
            postBy = user.id,
            text = body,
            mediaUrl = media,
            mediaType = if (media != null) mediaType ?: "image" else null,
            gifWidth = if (media != null) gifWidth else null,
            gifHeight = if (media != null) gifHeight else null,
            created = now()
        )
        posts += post
        postData(post)
    }
    return reply(201, ChatPostReply(201, "Post created.", data))
}

private fun Request.pageParam(): Int = query("page")?.toIntOrNull()?.takeIf { it > 0 } ?: 1

/** The chat type of a notification setting path: the app's "contestparlay", "buzz", "contestparlayentry". */
private fun Request.notificationType(): String =
    param("type").takeIf { it in CHAT_KINDS.values } ?: fail(404, "Not found.")

private fun Store.supportTicketOf(user: UserRecord): SupportTicketRecord? =
    supportTickets.firstOrNull { it.userId == user.id }

private fun SupportTicketRecord?.toData() =
    if (this == null) SupportTicketData(0, true, emptyList()) else SupportTicketData(id, read, messages.toList())

fun Router.chatRoutes(store: Store) {
    // Posts of a chat
    for (kind in CHAT_KINDS.keys) {
        route("GET", "chat/$kind/{id}/posts/") { req ->
            val id = req.intParam("id")
            val filter = req.query("filter")?.ifEmpty { null } ?: "Recent"
            if (filter !in CHAT_FILTERS) fieldError("filter", "Unknown filter.")
            ok(store.postsPage(kind, id, filter, req.pageParam(), req.user))
        }
    }
    route("POST", "chat/contests/posts/") { req ->
        val user = req.requireUser()
        val body = req.body<ChatContestPostBody>()
        store.addPost(user, "contestparlay", "contestParlay", body.contestParlay, body.text,
            body.mediaUrl, body.mediaType, body.gifWidth, body.gifHeight)
    }
    route("POST", "chat/buzz/posts/") { req ->
        val user = req.requireUser()
        val body = req.body<ChatBuzzPostBody>()
        store.addPost(user, "buzz", "contestBuzz", body.contestBuzz, body.text,
            body.mediaURL, body.mediaType, body.gifWidth, body.gifHeight)
            .also { store.noteBuzzComment(body.contestBuzz!!, user.id) }
    }
    route("POST", "chat/entries/posts/") { req ->
        val user = req.requireUser()
        val body = req.body<ChatEntryPostBody>()
        store.addPost(user, "contestparlayentry", "contestParlayEntry", body.contestParlayEntry, body.text,
            body.mediaURL, body.mediaType, body.gifWidth, body.gifHeight)
    }
    route("DELETE", "chat/posts/{id}/") { req ->
        val user = req.requireUser()
        val id = req.intParam("id")
        synchronized(store) {
            val post = store.posts.firstOrNull { it.id == id } ?: fail(404, "Not found.")
            if (post.postBy != user.id) fail(403, "You can only delete your own comments.")
            store.posts.remove(post)
            store.replies.removeAll { it.post == id }
        }
        ok(ChatSuccess(200, "Comment deleted."))
    }

    // Replies
    route("GET", "chat/posts/{id}/replies/") { req ->
        val id = req.intParam("id")
        if (synchronized(store) { store.posts.none { it.id == id } }) fail(404, "Not found.")
        ok(store.repliesPage(id, req.pageParam()))
    }
    route("POST", "chat/replies/") { req ->
        val user = req.requireUser()
        val body = req.body<ChatReplyBody>()
        val postId = body.post ?: fieldError("post")
        val text = body.text?.trim().orEmpty()
        if (text.isEmpty()) fieldError("text")
        val data = synchronized(store) {
            if (store.posts.none { it.id == postId }) fail(404, "Not found.")
            val record = ReplyRecord(store.nextId(store.replies) { it.id }, postId, user.id, text, now())
            store.replies += record
            store.replyData(record)
        }
        reply(201, ChatReplyReply(201, "Reply created.", data))
    }
    route("DELETE", "chat/replies/{id}/") { req ->
        val user = req.requireUser()
        val id = req.intParam("id")
        synchronized(store) {
            val record = store.replies.firstOrNull { it.id == id } ?: fail(404, "Not found.")
            if (record.createdBy != user.id) fail(403, "You can only delete your own replies.")
            store.replies.remove(record)
        }
        ok(ChatSuccess(200, "Reply deleted."))
    }

    // Reports
    route("POST", "chat/reports/") { req ->
        val user = req.requireUser()
        val body = req.body<ChatReportBody>()
        val reason = body.block_type ?: fieldError("block_type")
        if (reason !in REPORT_REASONS) fieldError("block_type", "Unknown reason.")
        val target = body.blocked_to_what ?: fieldError("blocked_to_what")
        val targetId = body.blocked_unique_value ?: fieldError("blocked_unique_value")
        synchronized(store) {
            val exists = when (target) {
                "POST" -> store.posts.any { it.id == targetId }
                "REPLY" -> store.replies.any { it.id == targetId }
                else -> fieldError("blocked_to_what", "Unknown content type.")
            }
            if (!exists) fail(404, "Not found.")
            store.reports += ReportRecord(store.nextId(store.reports) { it.id }, user.id, reason, target, targetId)
        }
        reply(201, ChatSuccess(201, "Reported successfully."))
    }

    // Notification level of a chat
    route("GET", "chat/notifications/{type}/{id}/") { req ->
        val user = req.requireUser()
        val type = req.notificationType()
        val id = req.intParam("id")
        val value = synchronized(store) {
            store.chatSettings.firstOrNull { it.userId == user.id && it.type == type && it.id == id }?.value
        } ?: "all"
        ok(ChatNotificationReply(type, id, value))
    }
    route("PUT", "chat/notifications/{type}/{id}/") { req ->
        val user = req.requireUser()
        val type = req.notificationType()
        val id = req.intParam("id")
        val value = req.body<ChatNotificationBody>().value ?: fieldError("value")
        if (value !in NOTIFICATION_LEVELS) fieldError("value", "\"$value\" is not a valid choice.")
        synchronized(store) {
            val setting = store.chatSettings.firstOrNull { it.userId == user.id && it.type == type && it.id == id }
            if (setting != null) setting.value = value else store.chatSettings += ChatSettingRecord(user.id, type, id, value)
        }
        ok(ChatNotificationReply(type, id, value))
    }

    // Suggestions and GIFs of the add-media sheet
    route("GET", "chat/trash-talk/") { _ ->
        ok(ChatListReply(synchronized(store) { store.trashTalk.shuffled().take(5) }))
    }
    route("GET", "chat/gifs/") { _ ->
        ok(ChatListReply(synchronized(store) { store.gifs.toList() }))
    }

    // Support chat
    route("GET", "support/ticket/") { req ->
        val user = req.requireUser()
        ok(synchronized(store) { store.supportTicketOf(user).toData() })
    }
    route("POST", "support/ticket/messages/") { req ->
        val user = req.requireUser()
        val text = req.body<SupportChatMessageBody>().text?.trim().orEmpty()
        if (text.isEmpty()) fieldError("text")
        val data = synchronized(store) {
            val ticket = store.supportTicketOf(user)
                ?: SupportTicketRecord(store.nextId(store.supportTickets) { it.id }, user.id).also { store.supportTickets += it }
            val nextMessage = (store.supportTickets.flatMap { it.messages }.maxOfOrNull { it.id } ?: 0) + 1
            ticket.messages += SupportMessageRecord(nextMessage, text, false, now())
            ticket.toData()
        }
        reply(201, data)
    }
    route("POST", "support/ticket/read/") { req ->
        val user = req.requireUser()
        ok(synchronized(store) { store.supportTicketOf(user)?.apply { read = true }.toData() })
    }
}
