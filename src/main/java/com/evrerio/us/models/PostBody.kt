package com.evrerio.us.models

/** A new post of a contest chat; also the form the chat screen fills for every chat type. */
data class PostBodyParlay(
    val text: String = "",
    val mediaUrl: String? = null,
    val mediaType: String? = null,
    val gifWidth: Int? = null,
    val gifHeight: Int? = null,
    val contestParlay: Int = 0
)

/** A new post of a buzz chat. */
data class PostBodyContent(
    val text: String = "",
    val mediaURL: String? = null,
    val mediaType: String? = null,
    val gifWidth: Int? = null,
    val gifHeight: Int? = null,
    val contestBuzz: Int = 0
)

/** A new post of an entry chat. */
data class PostBodyEntry(
    val text: String = "",
    val mediaURL: String? = null,
    val mediaType: String? = null,
    val gifWidth: Int? = null,
    val gifHeight: Int? = null,
    val contestParlayEntry: Int = 0
)
