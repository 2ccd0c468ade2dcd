package com.evrerio.us.models.parlay

/** The rules a parlay must meet to enter a contest; a null rule does not apply. */
data class Requirements(
    val require_player: Boolean? = null,
    val require_multiple_events: Boolean? = null,
    val points_min: Double? = null,
    val picks_min: Int? = null,
    val picks_max: Int? = null
)
