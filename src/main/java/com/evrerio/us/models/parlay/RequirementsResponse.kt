package com.evrerio.us.models.parlay

/** A page of a contest's events, with the contest's parlay rules; [next] is the next page's URL. */
data class RequirementsResponse(
    val next: String? = null,
    val data: RequirementsData? = null
)

data class RequirementsData(
    val requirements: Requirements? = null,
    val events: List<Match>? = null
)
