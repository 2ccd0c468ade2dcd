package com.evrerio.us.models.response

/** A contest of the lobby; kept in prefs as JSON while the parlay builder runs. */
data class ParlayContest(
    val id: Int = 0,
    val name: String = "",
    val entryFee: String = "",
    val isSettled: Boolean = false,
    var showHeader: Boolean = false,
    val settledDateWeek: String = "",
    val numComments: Int? = null,
    val customText: String? = null,
    val allow_same_event_parlays: Boolean = false,
    val prize: String? = null,
    val winner: String? = null
)
