/*
 * Draws the drawer's update entry: a yellow rounded row with an icon and a prompt. The row does
 * not check whether an update is needed; whether to show it is decided by the caller. A tap finds
 * the hosting activity with findAbstractActivity and launches its requestPermissionsLauncher with
 * PERMISSIONS_EXTERNAL_STORAGE. Anything after that is handled by the launcher's result callback,
 * not here.
 */
package com.evrerio.us.ui.components.drawer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.context.findAbstractActivity
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.yellow45
import com.evrerio.us.utils.autoupdate.PERMISSIONS_EXTERNAL_STORAGE

/**
 * Drawer entry shown while an update is required. A tap asks for the storage permissions, whose
 * answer starts the activity's update (runUpdate: download and install), as the update screen does.
 */
@Composable
fun UpdateItem() {
    val context = LocalContext.current
    // Modifier order matters here. The 20dp horizontal padding comes first, leaving a margin
    // outside the yellow background. clickableOnce comes before the inner 12dp padding, so the
    // whole yellow area, padding included, takes the tap.
    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .fillMaxWidth()
            .background(yellow45, RoundedCornerShape(8.dp))
            .testTag("side_menu_update")
            .clickableOnce {
                // The context is resolved to the activity only at tap time, not during
                // composition, so the row itself composes in any context.
                context.findAbstractActivity().requestPermissionsLauncher.launch(PERMISSIONS_EXTERNAL_STORAGE)
            }
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.update_img),
            contentDescription = "update",
            modifier = Modifier.size(24.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "A new version is available. Tap to update",
            style = TextStyle(
                color = black28,
                fontSize = 13.sp,
                fontWeight = FontWeight(700),
                fontFamily = montserrat
            )
        )
    }
}
