package com.evrerio.us.models.buzz

/** A vote for one option of a poll. */
data class VotePollBody(
    val idPoll: Int = 0,
    val idOptionPoll: Int = 0
)
