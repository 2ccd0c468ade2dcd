package com.evrerio.us.ui.components.chat.compose_chat

/** Media waiting to be sent with the next post; an empty [mediaUrl] means none. */
data class UrlPreview(
    val mediaUrl: String = "",
    val mediaType: String = "",
    val gifWidth: Int? = null,
    val gifHeight: Int? = null
)
