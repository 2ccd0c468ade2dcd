/*
 * Draws a hint bubble: a purple rounded box holding a message with a content slot under it, and a
 * triangular pointer from BubblePointer above or below the box. DoNotShowAgain is a ready-made
 * slot with a checkbox and a "Got it" button that reports the checkbox state. The bubble keeps no
 * shown or hidden state of its own. It draws while showBubble is true, and hiding it is up to the
 * caller, for instance from onChecked.
 */
package com.evrerio.us.ui.components.customs

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.yellow45

/**
 * Purple hint bubble with [message] and [content] under it, shown while [showBubble]. Its pointer
 * is on the top edge when [isTop], else on the bottom edge.
 */
@Composable
fun WannaBubble(
    message: String,
    showBubble: Boolean,
    content: @Composable () -> Unit = doNotShowAgainContent,
    isTop: Boolean
) {
    // The early return draws nothing and reserves no space.
    if (!showBubble) return
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .testTag("wanna_bubble")
    ) {
        // The pointer goes above the box when isTop and below it otherwise, so exactly one of the
        // two pointer lines runs.
        if (isTop) BubblePointer(up = true)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(purpleB0, RoundedCornerShape(8.dp))
                .padding(12.dp)
        ) {
            Text(
                text = message,
                style = TextStyle(
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = montserrat
                )
            )
            Spacer(modifier = Modifier.height(8.dp))
            content()
        }
        if (!isTop) BubblePointer(up = false)
    }
}

/**
 * Draws a 16x8dp triangle in the bubble's purple, inset 24dp from the start. When up, the apex is
 * on top, pointing toward content above; otherwise the apex is at the bottom.
 */
@Composable
private fun BubblePointer(up: Boolean) {
    Canvas(
        modifier = Modifier
            .padding(start = 24.dp)
            .size(width = 16.dp, height = 8.dp)
    ) {
        // In canvas pixels, up uses the points (0,h), (w/2,0) and (w,h); down uses (0,0), (w/2,h)
        // and (w,0). close() joins the last point to the first, giving the base edge before the
        // path is filled.
        val path = Path().apply {
            if (up) {
                moveTo(0f, size.height)
                lineTo(size.width / 2, 0f)
                lineTo(size.width, size.height)
            } else {
                moveTo(0f, 0f)
                lineTo(size.width / 2, size.height)
                lineTo(size.width, 0f)
            }
            close()
        }
        drawPath(path, purpleB0)
    }
}

/**
 * "Do not show again" box and a "Got it" button; the button hands [onChecked] whether the box was
 * ticked.
 */
@Composable
fun DoNotShowAgain(onChecked: ((Boolean) -> Unit)? = null) {
    // Held with remember, not rememberSaveable, so it starts unticked each time this content
    // enters composition.
    var checked by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The whole label row toggles the state, not just the box, which gives a larger tap
        // target. The checkbox's own onCheckedChange writes the same variable.
        Row(
            modifier = Modifier.click { checked = !checked },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = checked,
                onCheckedChange = { checked = it },
                modifier = Modifier
                    .size(24.dp)
                    .testTag("do_not_show_again"),
                colors = CheckboxDefaults.colors(
                    checkedColor = yellow45,
                    uncheckedColor = Color.White,
                    checkmarkColor = purpleB0
                )
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = "Do not show again",
                style = TextStyle(
                    color = Color.White,
                    fontSize = 12.sp,
                    fontFamily = montserrat
                )
            )
        }
        // With onChecked null, the button does nothing. The background and click come before
        // padding, so both the yellow pill and the tap area include the padding.
        Text(
            text = "Got it",
            modifier = Modifier
                .background(yellow45, RoundedCornerShape(16.dp))
                .click { onChecked?.invoke(checked) }
                .padding(horizontal = 16.dp, vertical = 6.dp)
                .testTag("bubble_got_it"),
            style = TextStyle(
                color = purpleB0,
                fontSize = 12.sp,
                fontWeight = FontWeight(700),
                fontFamily = montserrat
            )
        )
    }
}
