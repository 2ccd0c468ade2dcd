package com.evrerio.us.models

/** A page of contest entries; [next] is the URL of the following page, null on the last one. */
data class ContestEntryResponse(
    val next: String? = null,
    val data: ContestEntryData = ContestEntryData()
)

/**
 * entries stays null when the key is absent; it is not an empty list.
 */
data class ContestEntryData(
    val entries: List<ContestEntry>? = null
)

/** One entry with its picks. */
data class ContestEntryDetailResponse(
    val data: ContestEntry? = null
)
