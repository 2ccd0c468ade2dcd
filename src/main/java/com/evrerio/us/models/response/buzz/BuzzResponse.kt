package com.evrerio.us.models.response.buzz

import com.evrerio.us.models.buzz.Buzz

/** A page of buzzes; [next] is the URL of the following page, null on the last one. */
data class BuzzResponse(
    val status: Int = 0,
    val buzz: List<Buzz> = emptyList(),
    val next: String? = null
)
