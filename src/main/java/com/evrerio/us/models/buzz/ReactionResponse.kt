package com.evrerio.us.models.buzz

/** The server's answer to a poll vote. */
data class ReactionResponse(
    val status: Int = 0,
    val message: String? = null
)
