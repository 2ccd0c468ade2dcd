package com.evrerio.us.models

/** The picks to check against a contest's rules before checkout. */
data class CheckParlayBody(
    val parlayContestId: Int,
    val bets: List<CheckParlayPickBody>
)

/**
 * One pick to check: its id and the points it is worth.
 */
data class CheckParlayPickBody(
    val id: Int,
    val points: Double
)
