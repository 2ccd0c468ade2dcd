package com.evrerio.us.models.buzz

/** A reaction to an entry: [kind] 1 is a like, 2 a dislike. */
data class ReactionBody(
    val kind: Int = 1,
    val entry_id: Int = 0
)
