/*
 * Captures a view into a bitmap, optionally crops it to a rectangle, saves it as a JPEG through
 * saveBitmapMediaStore and opens the system share chooser for the saved Uri. The Share composable
 * sets the order: SideEffect runs after each successful composition, and view.post defers the
 * capture to the view's message queue. So each recomposition takes and shares a new snapshot.
 * Share's two methods hold no state, so a fresh instance is made per capture.
 */
package com.evrerio.us.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView

class Share {

    fun getBitmapFromView(v: View): Bitmap {
        // createBitmap throws on a zero width or height, so a view not yet laid out (0x0) gives a
        // 1x1 bitmap instead.
        val bitmap = Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Filling with white first gives transparent parts of the view a white background in the
        // saved JPEG.
        canvas.drawColor(android.graphics.Color.WHITE)
        v.draw(canvas)
        return bitmap
    }

    fun shareImage(uri: Uri?, title: String, context: Context) {
        // A null uri, as when saving failed, shares nothing.
        if (uri == null) return
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the app picked in the chooser read the content Uri without holding its own
            // permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(send, title)
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}

/**
 * Takes a snapshot of the [rect] part (root coordinates) of the current compose view once this
 * composition is applied, saves it and opens the share sheet.
 */
@Composable
fun Share(rect: Rect?) {
    val view = LocalView.current
    val context = LocalContext.current
    SideEffect {
        view.post {
            val share = Share()
            val snapshot = share.getBitmapFromView(view)
            val bitmap = rect?.let { snapshot.crop(it) } ?: snapshot
            val uri = saveBitmapMediaStore(context, bitmap, "image/jpeg", "share_${System.currentTimeMillis()}")
            share.shareImage(uri, "Share", context)
        }
    }
}

private fun Bitmap.crop(rect: Rect): Bitmap {
    // Clamps the float rect into the bitmap so the crop is at least 1x1. For a 100x50 bitmap and
    // rect (-10, 20, 150, 20): left 0, top 20, right 100, bottom coerceIn(21, 50) = 21, giving a
    // 100x1 crop.
    val left = rect.left.toInt().coerceIn(0, width - 1)
    val top = rect.top.toInt().coerceIn(0, height - 1)
    val right = rect.right.toInt().coerceIn(left + 1, width)
    val bottom = rect.bottom.toInt().coerceIn(top + 1, height)
    return Bitmap.createBitmap(this, left, top, right - left, bottom - top)
}
