package com.evrerio.us.models.buzz

/** The image of a buzz; height and width in pixels when the server knows them. */
data class ImageBuzz(
    val url: String = "",
    val height: Int? = null,
    val width: Int? = null
)
