package com.evrerio.us.models.response

/** One message of the support chat, written by the user or by the support team. */
data class SupportMessage(
    val id: Int = 0,
    val text: String = "",
    val fromSupport: Boolean = false,
    val created: String? = null
)

/** The user's support conversation; [read] is false while a support answer is unread. */
data class SupportTicketResponse(
    val id: Int = 0,
    val read: Boolean = true,
    val messages: List<SupportMessage> = emptyList()
)

/**
 * Body of a new message from the user; text defaults to empty.
 */
data class SupportMessageBody(
    val text: String = ""
)
