/*
 * Renders one chat comment with its replies, keeping all state in a CommentViewHolder that is read
 * and written during composition. On each composition the reply list and next-page URL are first
 * synced from holder.comment.replies, and then the main message and the visible replies are drawn.
 * A tappable row expands or collapses the replies, or appends the next page through
 * getPaginationReplies while replies are expanded and a next URL exists. The outer Box writes its
 * measured height into the holder, and that height later sizes a vertical connector line drawn
 * beside the replies.
 */
package com.evrerio.us.ui.components.chat.compose_chat.elements

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evrerio.us.core.R
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.chat.compose_chat.CommentViewHolder
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.purpleB0

/**
 * Takes a default CommentViewHolder, so when a caller passes none, a new holder is built on each
 * call and no state carries over between compositions.
 */
@Composable
fun ItemChat(
    holder: CommentViewHolder = CommentViewHolder(),
){
    val density = LocalDensity.current
    // Copies the post's first page of replies into the holder while the list is empty or the row
    // has not been tapped yet; after a tap, a non-empty list is kept, so paginated replies are not
    // replaced by the first page again.
    holder.comment.replies?.data?.let {
        if (holder.replies.isEmpty()) {
            holder.replies = it
        }
        if (!holder.repliesRowTapped) {
            holder.replies = it
        }
    }
    // A missing next link becomes the empty string, and the label and arrow code below treat that
    // as "no more pages".
    if (holder.nextUrlFromPost)
        holder.nextUrl = holder.comment.replies?.next ?: ""

    Box(
        modifier = Modifier
            .background(Color.Transparent)
            .wrapContentHeight()
            .onGloballyPositioned {
                // Both sizes come from the last layout pass, so the connector at the bottom uses
                // the height measured in the previous frame, or the holder's initial value on the
                // first frame.
                holder.columnHeightPx = it.size.height
                holder.columnHeightDp = with(density) { it.size.height.toDp() }
            }
    ) {
        Column(
            modifier = Modifier
                .padding(vertical = 5.dp)
                .background(Color.Transparent),
        ) {
            ItemMessage(holder = holder)

            Column(
                modifier = Modifier.background(Color.Transparent)
            ) {
                // Collapsed shows only replies[0], expanded shows every loaded reply; each reply
                // is drawn through its own holder from getReplyViewHolder.
                if (holder.replies.isNotEmpty()) {
                    // Props expanded
                    if (holder.expandReplies) {
                        holder.replies.forEach {
                            ItemMessage(holder = holder.getReplyViewHolder(it))
                        }
                    } else {
                        // Props collapsed
                        ItemMessage(
                            holder = holder.getReplyViewHolder(holder.replies[0])
                        )
                    }
                }
            }

            // Cuando hay otra respuesta para este comentario
            if (holder.hasMoreReplies) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .padding(start = 26.2.dp, top = 10.dp)
                        .click {
                            // update click
                            holder.repliesRowTapped = true
                            // validación extra
                            if (holder.nextUrl.isNotEmpty() && holder.expandReplies) {
                                // A new list is built and assigned instead of being changed in
                                // place; the callback appends the fetched page, for example 3
                                // loaded plus 3 fetched gives 6.
                                val list = holder.replies.toMutableList()
                                holder.getPaginationReplies {
                                    it.forEach { item -> list.add(item) }
                                    holder.replies = list
                                }
                            } else {
                                // Reached when collapsed or when there is no next page, so a tap
                                // while expanded with pages left loads more rather than
                                // collapsing.
                                holder.expandReplies = !holder.expandReplies
                            }
                        }
                ) {
                    Box(
                        modifier = Modifier
                            .height(1.2.dp)
                            .width(20.dp)
                            .background(grayE4)
                    )

                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // obtener número total de las respuestas de comentarios
                        holder.numberRepliesExpanded = if (holder.expandReplies) {
                            (holder.comment.replies?.count ?: 0) - holder.replies.size
                        } else {
                            (holder.comment.replies?.count ?: 0) - 1
                        }

                        // With count 5 and 3 loaded while expanded, the label shows 2, and while
                        // collapsed it shows 4; with count 1, the else branch shows 1 instead of
                        // the 0 the subtraction would give.
                        val numberOfReplies = if ((holder.comment.replies?.count ?: 0) > 1) {
                            holder.numberRepliesExpanded
                        } else {
                            (holder.comment.replies?.count ?: 0)
                        }
                        // "Hide" appears only when expanded and no next page is left; otherwise
                        // the remaining count is shown.
                        val text = if (holder.expandReplies && holder.nextUrl.isEmpty()) {
                            stringResource(id = R.string.hide_replies)
                        } else {
                            stringResource(id = R.string.see_replies, numberOfReplies)
                        }

                        Text(
                            text = text,
                            fontSize = 10.sp,
                            color = purpleB0,
                            fontWeight = FontWeight(600),
                            fontFamily = montserrat,
                            letterSpacing = 0.2.sp,
                            modifier = Modifier.padding(horizontal = 5.dp)
                        )
                        // Rotated 180 degrees under the same condition as the "hide" label, so the
                        // arrow and the text always switch together.
                        Image(
                            painter = painterResource(id = com.evrerio.us.R.drawable.ic_down_reply),
                            contentDescription = "null",
                            colorFilter = ColorFilter.tint(purpleB0),
                            modifier = Modifier
                                .width(10.dp)
                                .height(16.dp)
                                .rotate(if (holder.expandReplies && holder.nextUrl.isEmpty()) 180f else 0f)
                        )
                    }
                }
            }

            Divider(
                thickness = 1.3.dp,
                color = grayE4,
                modifier = Modifier.padding(vertical = 3.4.dp)
            )
        }

        // Draws the reply connector only while the more-replies row is shown; its height is the
        // measured Box height minus 21dp, starting 46dp down, and the divider fills that height
        // through weight(1f).
        if (holder.hasMoreReplies) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .width(53.dp)
                    .height(holder.columnHeightDp - 21.dp)
                    .padding(top = 46.dp)
            ) {
                Divider(
                    color = grayE4,
                    modifier = Modifier
                        .width(1.3.dp)
                        .weight(1f)
                )
            }
        }
    }
}
