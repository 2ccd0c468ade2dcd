/*
 * Writes a bitmap into the shared images collection and returns its content Uri. It returns null
 * if the row cannot be made or the image cannot be written, and a row whose write fails or throws
 * is deleted.
 */
package com.evrerio.us.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

fun saveBitmapMediaStore(context: Context, bitmap: Bitmap, mimeType: String, displayName: String): Uri? {
    val resolver = context.contentResolver
    val values = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
        put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        // RELATIVE_PATH exists only from Android 10 (Q), so older versions get no folder set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
    }
    // Only "image/png" gives PNG; any other MIME type is written as JPEG at quality 95.
    val format = if (mimeType == "image/png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
    var uri: Uri? = null
    return try {
        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        val written = resolver.openOutputStream(uri)?.use { bitmap.compress(format, 95, it) } ?: false
        if (!written) {
            resolver.delete(uri, null, null)
            null
        } else {
            uri
        }
    } catch (e: Exception) {
        uri?.let { resolver.delete(it, null, null) }
        null
    }
}
