/*
 * Draws the bar as one gradient Row: a back button, a weighted title and a 48 dp spacer that
 * balances the button. The on-screen arrow and, when enabled, the system back both call the same
 * actionBack.
 */
package com.evrerio.us.ui.contest

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
 * A top bar with a back arrow and the [title] centred, the header of BasicScaffold on its own
 * (for Scaffold's topBar). [isSmallLogo] gives the lower bar; with [hasBack] the system back
 * also runs [actionBack].
 */
@Composable
fun CenterBar(
    title: String,
    isSmallLogo: Boolean = false,
    hasBack: Boolean = false,
    actionBack: () -> Unit
) {
    // BackHandler is registered only with hasBack, but the arrow is drawn and calls actionBack
    // either way. With hasBack false, system back is left to whatever handler lies below.
    if (hasBack) {
        BackHandler(onBack = actionBack)
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (isSmallLogo) 48.dp else 60.dp)
            .background(headerGradient),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = actionBack) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = Color.White
            )
        }
        // Weight 1 gives the title the width between the button and the spacer; it stays on one
        // line and is cut with an ellipsis when too long.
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
        // Matches the 48 dp the back button occupies, so the centred title lands at the middle of
        // the whole bar rather than of the space after the arrow.
        Spacer(modifier = Modifier.width(48.dp))
    }
}
