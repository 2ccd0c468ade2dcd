package com.evrerio.us.models.tickets

/**
 * A free entry ticket: it pays the entry fee of a contest up to its value until it expires.
 */
data class EntryTicket(
    val id: Int = 0,
    val value: Double = 0.0,
    val source: String? = null,
    val expires: String? = null
)

/**
 * A list of entry tickets with its [count]; both stay zero and empty when the server sends none.
 */
data class EntryTicketsResponse(
    val status: Int? = null,
    val message: String? = null,
    val count: Int = 0,
    val data: List<EntryTicket> = listOf()
)
