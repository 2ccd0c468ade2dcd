package com.evrerio.us.models.profile

/**
 * Where an uploaded image can be read from.
 */
data class ImageUploadResponse(
    val status: Int? = null,
    val url: String? = null
)

/**
 * An image sent for storage under [folder] ("EDIT" for profile pictures, "chat" for chat images),
 * its bytes in base64.
 */
data class ImageUploadBody(
    val folder: String = "",
    val file_name: String = "",
    val content_type: String = "",
    val data: String = ""
)
