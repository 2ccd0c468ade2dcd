/*
 * Draws a dismissible red banner holding a message and a close button, and draws nothing at all
 * while showMessage is false. Closing only calls onClose, so the caller must clear showMessage for
 * the banner to go away.
 */
package com.evrerio.us.ui.components.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.utils.fonts.montserrat

@Composable
fun ErrorToast(message: String, showMessage: Boolean, onClose: () -> Unit) {
    // The early return emits no layout, so a hidden toast takes no space.
    if (!showMessage) return
    // The 16 dp horizontal padding comes before the background, so it lies outside the red box.
    // The 16 dp start padding after the background insets the text inside it. The end needs none,
    // because the icon button brings its own touch area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .background(Color(0xFFD93B3B), RoundedCornerShape(8.dp))
            .padding(start = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = message,
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 12.dp),
            style = TextStyle(
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.W600,
                fontFamily = montserrat
            )
        )
        IconButton(onClick = onClose) {
            Icon(Icons.Filled.Close, contentDescription = "Close", tint = Color.White)
        }
    }
}
