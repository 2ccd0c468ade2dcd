package com.evrerio.us.models.buzz

/** The poll of a buzz. */
data class Poll(
    val id: Int = 0,
    val question: String? = null,
    /** Closing date, ISO-8601; null while the poll has no end. */
    val end_date: String? = null,
    var total_votes: Int = 0,
    val poll_options: List<PollOption>? = null
)

/**
 * votes and is_my_vote are vars, so they can change after parsing.
 */
data class PollOption(
    val id: Int = 0,
    val text: String = "",
    var votes: Int = 0,
    var is_my_vote: Boolean = false
)
