package com.evrerio.us.response

import com.evrerio.us.models.response.ParlayContest

/** The contests of the lobby or of past winners, in the order the server sends them. */
data class ParlayContestListResponse(
    val data: List<ParlayContest> = emptyList()
)
