/*
 * Draws a 32dp gradient header strip for one parlay contest, with the contest name on the left and
 * an optional HTML-formatted custom text on the right. Both children are weighted, so their share
 * of the row width depends on whether custom text exists.
 */
package com.evrerio.us.ui.components.cards.contest

import android.text.Spanned
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.models.response.ParlayContest
import com.evrerio.us.ui.resources.headerGradient
import com.evrerio.us.ui.resources.white
import com.evrerio.us.utils.toAnnotatedString

@Composable
fun MidCard(
    contest: ParlayContest = ParlayContest(),
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(brush = headerGradient)
            .height(32.dp)
            .padding(start = 8.dp, end = 8.dp, top = 4.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The name's weight of 1 is set against the right group's weight. Names longer than 40
        // characters drop from 12sp to 11sp to fit the single line. Any text still too long is
        // clipped, because no overflow is set.
        Text(
            modifier = Modifier
                .weight(1f),
            text = contest.name,
            maxLines = 1,
            style = TextStyle(
                fontSize = if (contest.name.length > 40) 11.sp else 12.sp,
                fontWeight = FontWeight(800),
                textAlign = TextAlign.Start,
                fontFamily = montserrat,
                color = white,
            ),
        )

        // With no custom text, the weights are 1 to 0.1, so the name gets about 91% of the width.
        // With custom text, they are 1 to 0.57, giving the name about 64% and this group about
        // 36%.
        Row(
            modifier = Modifier
                .weight(
                    if (contest.customText.isNullOrEmpty()) .1f else .57f,
                ),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The `?: ""` only satisfies nullability, since this branch already requires non-empty
            // text. Compact mode parses the HTML before it is converted for Compose.
            if (!contest.customText.isNullOrEmpty()) {
                // Transforming html to AnnotatedString
                val annotatedString =
                    HtmlCompat.fromHtml(contest.customText ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                        .toAnnotatedString()

                // Unlike the name, this text ends with an ellipsis when it exceeds its weighted
                // share.
                Text(
                    text = annotatedString,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        fontSize = 12.sp,
                        textAlign = TextAlign.Right,
                        fontFamily = montserrat,
                        color = white,
                    ),
                )
            }
        }
    }
}
