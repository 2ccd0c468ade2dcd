package com.evrerio.us.response

<<<<<<< HEAD
/** A user found by the global search. */
data class GlobalSearch(
    val id: Int = 0,
    val username: String? = null,
    val full_name: String? = null,
    val image: String? = null,
    val type: String? = null
)

data class GlobalSearchResponse(
    val count: Int = 0,
    val data: List<GlobalSearch> = emptyList()
=======
data class GlobalSearchResponse(
    val status: Int? = null,
    val message: String? = null,
    val data: List<GlobalSearch> = listOf()
>>>>>>> profile
)
