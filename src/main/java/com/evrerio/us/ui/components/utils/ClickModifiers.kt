/*
 * Provides two click modifiers: click, which has no ripple, and clickableOnce, which ignores taps
 * within 600 ms of the last tap it accepted.
 */
package com.evrerio.us.ui.components.utils

import androidx.compose.foundation.clickable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

private const val CLICK_DEBOUNCE_MILLIS = 600L

fun Modifier.click(onClick: () -> Unit): Modifier =
    clickable(interactionSource = null, indication = null, onClick = onClick)

fun Modifier.clickableOnce(onClick: () -> Unit): Modifier = composed {
    val lastClick = remember { longArrayOf(0L) }
    clickable {
        val now = System.currentTimeMillis()
        // For example, with taps at 1000 and 1400 ms, the second is dropped; a tap at 1600 ms
        // runs.
        if (now - lastClick[0] >= CLICK_DEBOUNCE_MILLIS) {
            lastClick[0] = now
            onClick()
        }
    }
}
