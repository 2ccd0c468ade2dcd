package com.evrerio.us.models

import com.evrerio.us.models.response.ErrorData

/** Answer of a created parlay; [data] tells when the contest's entry limit was reached. */
data class CreateParlayResponse(
    val status: Int = 0,
    val message: String? = null,
    val data: ErrorData? = null
)
