/*
 * Draws a list of strings as bullet rows in a padded column. Each row is a small purple dot
 * followed by the item's text in gray, with 8dp between rows in list order. An empty list still
 * takes the column's padding but shows no rows.
 */
package com.evrerio.us.ui.components.customs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.purpleB0

/** A bulleted list: one row per item, in order. */
@Composable
fun RequirementsContent(items: List<String>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // forEach composes every item at once, with no lazy loading, so the cost grows with the
        // list length.
        items.forEach { item ->
            Row(verticalAlignment = Alignment.Top) {
                // The 6dp top padding lowers the dot toward the middle of the first 18sp text
                // line. Because the row aligns to the top, the dot stays by the first line when
                // the text wraps.
                Box(
                    modifier = Modifier
                        .padding(top = 6.dp, end = 8.dp)
                        .size(6.dp)
                        .background(purpleB0, CircleShape)
                )
                Text(
                    text = item,
                    style = TextStyle(
                        color = gray55,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = montserrat,
                        lineHeight = 18.sp
                    )
                )
            }
        }
    }
}
