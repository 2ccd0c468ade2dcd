/*
 * Turns an image URL into a Compose painter by running Coil's image loader inside a LaunchedEffect
 * and wrapping the result in a BitmapPainter. Until then, and on any failure, a transparent
 * painter is returned.
 */
package com.evrerio.us.ui.components.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.core.graphics.drawable.toBitmap
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult

@Composable
fun asyncPainter(imageUrl: String?): Painter {
    val context = LocalContext.current
    // Keyed on the URL, so a new URL starts transparent again instead of showing the previous
    // image.
    var painter by remember(imageUrl) { mutableStateOf<Painter>(ColorPainter(Color.Transparent)) }
    LaunchedEffect(imageUrl) {
        if (imageUrl.isNullOrBlank()) return@LaunchedEffect
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .allowHardware(false)
            .build()
        // A failed or cancelled request leaves the painter transparent.
        val drawable = (context.imageLoader.execute(request) as? SuccessResult)?.drawable ?: return@LaunchedEffect
        // Sizes are raised to at least 1 because drawables without an intrinsic size report -1.
        // Such a drawable gives a 1x1 bitmap instead of making toBitmap fail.
        val bitmap = drawable.toBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1),
            drawable.intrinsicHeight.coerceAtLeast(1)
        )
        painter = BitmapPainter(bitmap.asImageBitmap())
    }
    return painter
}
