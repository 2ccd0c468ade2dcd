/*
 * Stacks a large purple condensed title over a smaller gray subtitle in a full-width column. There
 * is no padding at the bottom, so whatever follows it sets the gap below.
 */
package com.evrerio.us.ui.components.bars

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.utils.fonts.barlowCondensedBold
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.purpleB0

/** Title of a home section with a line under it saying what the section is for. */
@Composable
fun SectionHeader(title: String, subtitle: String) {
    // Start, end and top padding of 16dp line the header up with the 16dp insets used by the lists
    // under it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 16.dp)
    ) {
        // The title uses the bold condensed face with extra letter spacing.
        Text(
            text = title,
            style = TextStyle(
                color = purpleB0,
                fontSize = 26.sp,
                fontFamily = barlowCondensedBold,
                letterSpacing = 1.sp
            )
        )
        // The subtitle is set in semi-bold Montserrat in gray55.
        Text(
            text = subtitle,
            style = TextStyle(
                color = gray55,
                fontSize = 13.sp,
                fontWeight = FontWeight(600),
                fontFamily = montserrat
            )
        )
    }
}
