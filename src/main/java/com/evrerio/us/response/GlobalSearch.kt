package com.evrerio.us.response

/**
 * One user found by the global search; also kept in the recent searches.
 */
data class GlobalSearch(
    val id: Int = 0,
    val username: String? = null,
    val name: String? = null,
    val profile_pic: String? = null,
    val type: String? = null
)
