package com.evrerio.us.models.buzz

/** The user's reaction to a buzz: "Upvote", "Downvote", or null to take it back. */
data class BuzzReactionBody(
    val reaction: String? = null
)
