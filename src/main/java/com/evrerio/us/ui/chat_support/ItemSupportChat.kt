/*
 * Draws one support-chat message from a ChatItemViewHolder, which supplies the text, the formatted
 * date and the isFromSupport flag. That one flag decides the row's side, the column's alignment,
 * the bubble and text colours, and whether the team label shows. The message is laid out top to
 * bottom as the optional label, then the bubble, then the date.
 */
package com.evrerio.us.ui.chat_support

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.R as CoreR
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.chat.compose_chat.ChatItemViewHolder
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.grayF4
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.weight_600
import com.evrerio.us.ui.resources.white

/** One support chat message: the team's on the left in gray, the user's on the right in purple. */
@Composable
fun ItemSupportChat(holder: ChatItemViewHolder = ChatItemViewHolder()) {
    // Read once so that every branch below agrees on which side and which colours this message
    // uses.
    val fromSupport = holder.isFromSupport
    // The Row fills the width so that Start or End arrangement can push the bubble to either edge,
    // while the padding keeps it off the screen border and apart from its neighbours.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = if (fromSupport) Arrangement.Start else Arrangement.End
    ) {
        // The 280dp cap makes long messages wrap instead of spanning the row, and the alignment
        // keeps the label, bubble and date on the same side as the row.
        Column(
            horizontalAlignment = if (fromSupport) Alignment.Start else Alignment.End,
            modifier = Modifier.widthIn(max = 280.dp)
        ) {
            if (fromSupport) {
                // The team label appears only above support messages, and its text comes from the
                // core string resources.
                Text(
                    text = stringResource(CoreR.string.chat_support_team),
                    color = gray88,
                    fontSize = 10.sp,
                    fontWeight = weight_600,
                    fontFamily = montserrat
                )
            }
            // Modifier order matters here: the top 2dp sits outside the rounded background, and
            // the later 12/8dp padding sits inside it, so the text is inset within the bubble.
            Text(
                text = holder.text,
                color = if (fromSupport) black28 else white,
                fontSize = 13.sp,
                fontFamily = montserrat,
                modifier = Modifier
                    .padding(top = 2.dp)
                    .background(if (fromSupport) grayF4 else purpleB0, RoundedCornerShape(14.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp)
            )
            // The date sits under the bubble with no background, in the same gray as the label.
            Text(
                text = holder.date,
                color = gray88,
                fontSize = 10.sp,
                fontFamily = montserrat,
                modifier = Modifier.padding(top = 2.dp)
            )
        }
    }
}
