package com.evrerio.us.models.response.buzz

import com.evrerio.us.models.buzz.Buzz

/** One buzz, with its current counts. */
data class BuzzSingleResponse(
    val status: Int = 0,
    val buzz: Buzz = Buzz()
)
