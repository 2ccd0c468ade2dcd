package com.evrerio.us.models.profile

/**
 * One parlay entry shown on a user's profile.
 */
data class UserParlay(
    val id: Int = 0,
    val contest_id: Int = 0,
    val contest_name: String? = null,
    val points: Double = 0.0,
    val picks: Int = 0,
    val status: String? = null,
    val created: String? = null
)

/**
 * One page of a user's parlays; next is the full URL of the following page, null on the last.
 */
data class UserParlaysResponse(
    val count: Int = 0,
    val next: String? = null,
    val results: List<UserParlay> = listOf()
)
