/*
 * Frames a screen as a Column: a fixed-height gradient header row above a Box that takes all the
 * remaining height. The back arrow always calls onBackClick, and the system back gesture reaches
 * the same callback only when overrideBackButton is set. isSmallLogo shrinks the header from 60dp
 * to 48dp and the title from 18sp to 16sp.
 */
package com.evrerio.us.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.resources.headerGradient
import com.evrerio.us.utils.HEADER_TITLE

/**
 * Screen frame: a header with a back arrow and the title, then [content] filling the rest.
 * With [overrideBackButton] the system back also runs [onBackClick].
 */
@Composable
fun BasicScaffold(
    title: String,
    isSmallLogo: Boolean = false,
    onBackClick: () -> Unit,
    overrideBackButton: Boolean = false,
    content: @Composable () -> Unit
) {
    // The BackHandler is only in the composition while the flag is true. Otherwise the system back
    // keeps its default handling, which can differ from what the arrow does.
    if (overrideBackButton) {
        BackHandler(onBack = onBackClick)
    }
    Column(modifier = Modifier.fillMaxSize()) {
        // The header height switches with isSmallLogo, and the gradient is drawn behind the whole
        // row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (isSmallLogo) 48.dp else 60.dp)
                .background(headerGradient),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBackClick) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = Color.White
                )
            }
            // weight(1f) gives the title all the space between the arrow and the spacer. Long
            // titles stay on one line and end in an ellipsis, and HEADER_TITLE lets tests find the
            // title.
            Text(
                text = title,
                modifier = Modifier
                    .weight(1f)
                    .testTag(HEADER_TITLE),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(
                    color = Color.White,
                    fontSize = if (isSmallLogo) 16.sp else 18.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
            // Fills a slot on the right to mirror the back button on the left, so the centered
            // title lands near the middle of the bar rather than being shifted right by the arrow.
            Spacer(modifier = Modifier.width(48.dp))
        }
        // weight(1f) inside the Column gives the content exactly the height left under the header,
        // so a content that fills its size cannot push the header off screen.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            content()
        }
    }
}
