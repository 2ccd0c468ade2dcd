package com.evrerio.us.models

import com.evrerio.us.models.response.ParlayContest

/** The details of one contest. */
data class ContestParlayResponse(
    val data: ParlayContest? = null
)
