/*
 * Shared palette of fixed Compose colours and one horizontal gradient, used as top-level values by
 * screens such as the settings rows, switches and save button. The two named background colours
 * use the same values as grayF4 and grayE4.
 */
package com.evrerio.us.ui.resources

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

val white = Color(0xFFFFFFFF)
val whiteF1 = Color(0xFFF1F1F1)
val whiteF2 = Color(0xFFF2F2F2)
val whiteFB = Color(0xFFFBFBFB)
val black28 = Color(0xFF282828)
val gray55 = Color(0xFF555555)
val gray88 = Color(0xFF888888)
val grayBC = Color(0xFFBCBCBC)
val grayE4 = Color(0xFFE4E4E4)
val grayF4 = Color(0xFFF4F4F4)
val gray0D_B0 = Color(0x0DB0B0B0)
val grayHomeBackground = Color(0xFFF4F4F4)
val dividerBackground = Color(0xFFE4E4E4)
val purpleB0 = Color(0xFF5723B0)
val purple1AB0 = Color(0x1A5723B0)
val pinkE9 = Color(0xFFE9407A)
val yellow45 = Color(0xFFFFC845)

/**
 * Built once when the file loads. It runs from purpleB0 at the start edge to a second purple at
 * the end edge, across whatever width it is drawn on.
 */
val headerGradient = Brush.horizontalGradient(listOf(purpleB0, Color(0xFF8B59CD)))
