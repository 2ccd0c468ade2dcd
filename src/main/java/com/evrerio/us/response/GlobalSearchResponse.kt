/*
 * Wraps the global-search matches; an absent list becomes empty.
 */
package com.evrerio.us.response

data class GlobalSearchResponse(
    val status: Int? = null,
    val message: String? = null,
    val data: List<GlobalSearch> = listOf()
)
