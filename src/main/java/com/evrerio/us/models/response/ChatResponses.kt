package com.evrerio.us.models.response

/** One post of a chat, with the first page of its replies. */
data class PostResponseData(
    val id: Int = 0,
    val postBy: Int? = null,
    val username: String? = null,
    val image: String? = null,
    val text: String? = null,
    val mediaUrl: String? = null,
    val mediaType: String? = null,
    val gifWidth: Int? = null,
    val gifHeight: Int? = null,
    val created: String? = null,
    val replies: PostReplies? = null
)

/** A page of a post's replies, oldest first; [next] is the URL of the following page. */
data class PostReplies(
    val count: Int = 0,
    val next: String? = null,
    val data: List<Reply> = emptyList()
)

/**
 * One reply; post is the id of the post it answers.
 */
data class Reply(
    val id: Int = 0,
    val post: Int = 0,
    val createdBy: Int? = null,
    val username: String? = null,
    val image: String? = null,
    val text: String? = null,
    val created: String? = null
)

/** A page of a chat's posts; [next] is the URL of the following page. */
data class GetPostResponse(
    val count: Int = 0,
    val next: String? = null,
    val previous: String? = null,
    val data: List<PostResponseData> = emptyList()
)

/** Answer to a new post. */
data class PostResponse(
    val status: Int = 0,
    val message: String? = null,
    val data: PostResponseData? = null
)

/**
 * Further pages of a post's replies, beyond those in PostReplies.
 */
data class GetReplyPaginationResponse(
    val count: Int = 0,
    val next: String? = null,
    val data: List<Reply> = emptyList()
)

/**
 * Body of a new reply: post is the id of the post answered.
 */
data class ReplyBody(
    val post: Int = 0,
    val text: String = ""
)

/** Answer to a new reply. */
data class AddReplyResponse(
    val status: Int = 0,
    val message: String? = null,
    val data: Reply? = null
)

/** A chat's notification level: "all", "some" (replies and mentions) or "none". */
data class NotificationSettings(
    val value: String = ""
)

/**
 * Read-back of a notification setting; value is nullable, unlike in NotificationSettings.
 */
data class ResponseNotificationSettings(
    val type: String? = null,
    val id: Int = 0,
    val value: String? = null
)

/** Chat suggestions ("trash talk" phrases). */
data class TrashTalkResponse(
    val data: List<String> = emptyList()
)

/**
 * width and height default to 0 when the server leaves them out.
 */
data class Gif(
    val id: Int = 0,
    val url: String = "",
    val width: Int = 0,
    val height: Int = 0
)

data class GifResponse(
    val data: List<Gif> = emptyList()
)
