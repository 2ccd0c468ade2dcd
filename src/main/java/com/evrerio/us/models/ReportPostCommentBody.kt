package com.evrerio.us.models

/** A report of a chat post or reply: the reason, what is reported and its id. */
data class ReportPostCommentBody(
    val block_type: String = "",
    val blocked_to_what: String = "",
    val blocked_unique_value: Int = 0
)

/** What a report targets; the name is sent as `blocked_to_what`. */
enum class SpamContentType {
    /**
     * Sent by name, so renaming a constant changes the value the server receives.
     */
    POST,
    REPLY
}
