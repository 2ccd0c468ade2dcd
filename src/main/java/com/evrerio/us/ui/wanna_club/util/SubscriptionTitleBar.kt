/*
 * Draws the shared top bar of the club screens: a purple bar with a centred white title tagged
 * HEADER_TITLE, a back arrow that only calls onBack, and the club's mark at the end. The club
 * screens pass context.popBack() as onBack.
 */
package com.evrerio.us.ui.wanna_club.util

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.utils.HEADER_TITLE

/** The title bar of the club screens: back arrow, [title], and the club's mark. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubscriptionTitleBar(title: String, onBack: () -> Unit) {
    // Only the container colour is set through the bar's colours. The title and the arrow are made
    // white on their own, so they do not take the bar's default content colours.
    CenterAlignedTopAppBar(
        title = {
            Text(
                text = title,
                modifier = Modifier.testTag(HEADER_TITLE),
                style = TextStyle(fontSize = 18.sp, fontFamily = montserrat, fontWeight = FontWeight(700), color = Color.White)
            )
        },
        navigationIcon = {
            IconButton(onClick = onBack) {
                // The auto-mirrored arrow flips in right-to-left layouts. "Back" is its
                // accessibility label, while the mark image has no description, so accessibility
                // services skip it.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
            }
        },
        actions = {
            Image(
                painter = painterResource(R.drawable.wanna_club),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 12.dp)
                    .height(28.dp)
            )
        },
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = purpleB0)
    )
}
