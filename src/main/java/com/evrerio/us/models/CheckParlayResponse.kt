package com.evrerio.us.models

/** Answer of the picks check: an optional note for the user and the entry-tickets option. */
data class CheckParlayResponse(
    val status: Int = 0,
    val data: CheckParlayData = CheckParlayData()
)

/**
 * Both fields default to null, so a missing key reads as no note and no ticket option.
 */
data class CheckParlayData(
    val fyi: String? = null,
    val entryTicketsBar: EntryTicketsBar? = null
)

/** Whether the entry can be paid with an entry ticket; null in contests without a fee. */
data class EntryTicketsBar(
    val available: Boolean? = null,
    val message: String? = null
)
