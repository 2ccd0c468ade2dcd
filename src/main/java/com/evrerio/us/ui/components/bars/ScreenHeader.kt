/*
 * Draws the top band of a full screen: a 60dp gradient strip with the white logo centered in it.
 */
package com.evrerio.us.ui.components.bars

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evrerio.us.R
import com.evrerio.us.ui.resources.headerGradient

/** The gradient band with the logo at the top of a full screen. */
@Composable
fun ScreenHeader() {
    // The Box fills the width and centers its only child, so the logo stays in the middle on any
    // screen width.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .background(headerGradient),
        contentAlignment = Alignment.Center
    ) {
        // Only the height is fixed at 28dp, so the logo keeps its own aspect ratio when it scales.
        Image(
            painter = painterResource(id = R.drawable.evrerio_logo_white),
            contentDescription = "logo",
            modifier = Modifier.height(28.dp)
        )
    }
}
