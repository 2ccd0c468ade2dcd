/*
 * Renders one chat row from a CommentViewHolder. Every field is read from the holder's reply when
 * one is set, and from its comment otherwise, so posts and replies share one layout. The row gets
 * its ChatViewModel from the holder, or from getVM when the holder has none. That model takes the
 * taps: a media tap sets fullImageUrl, "Reply" calls startReply, and the dots pass the post and
 * reply to UtilsChat.showReportDelete with the model's context. mentionText turns the message text
 * into the styled string that is shown.
 */
package com.evrerio.us.ui.components.chat.compose_chat.elements

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.R as CoreR
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.getScheduledDate
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.components.chat.compose_chat.CommentViewHolder
import com.evrerio.us.ui.components.chat.utils.UtilsChat
import com.evrerio.us.ui.components.utils.asyncPainter
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.weight_600

/**
 * One message of a chat: a post, or one reply of it when the holder has a reply (indented). Its
 * author, time, text (mentions in purple) and media; "Reply" answers the post, the dots open
 * report / delete.
 */
@Composable
fun ItemMessage(holder: CommentViewHolder = CommentViewHolder()) {
    // The holder's own model comes first; getVM is asked only when the holder carries none.
    val vm = holder.chatViewModel ?: getVM<ChatViewModel>()
    val reply = holder.reply
    val post = holder.comment
    // A null username or text becomes an empty string. The avatar description and the name Text
    // then never get null, and a missing text skips the body line further down.
    val username = (if (reply != null) reply.username else post.username) ?: ""
    val image = if (reply != null) reply.image else post.image
    val text = (if (reply != null) reply.text else post.text) ?: ""
    val created = if (reply != null) reply.created else post.created
    // Only posts show media. For a reply, mediaUrl is null even when its post has one, so a reply
    // row never repeats the post's image.
    val mediaUrl = if (reply == null) post.mediaUrl else null
    // This is the reply's id on a reply row and the post's id otherwise. It builds the test tag,
    // e.g. "chat_reply_7" or "chat_post_3".
    val messageId = reply?.id ?: post.id

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = if (reply != null) 53.dp else 12.dp, end = 4.dp, top = 6.dp, bottom = 6.dp)
            .testTag(if (reply != null) "chat_reply_$messageId" else "chat_post_$messageId"),
        verticalAlignment = Alignment.Top
    ) {
        // A null or empty image falls back to the bundled no-photo drawable and loads no URL.
        // Reply avatars are 24dp and post avatars 32dp.
        Image(
            painter = if (image.isNullOrEmpty()) painterResource(R.drawable.no_photo_profile) else asyncPainter(image),
            contentDescription = username,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(if (reply != null) 24.dp else 32.dp)
                .clip(CircleShape)
                .background(grayE4)
        )
        Spacer(modifier = Modifier.width(8.dp))
        // weight(1f) gives this column whatever width is left after the avatar, the spacer and the
        // trailing dots icon.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = username,
                    color = black28,
                    fontSize = 12.sp,
                    fontWeight = weight_600,
                    fontFamily = montserrat
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = getScheduledDate(created),
                    color = gray88,
                    fontSize = 10.sp,
                    fontFamily = montserrat
                )
            }
            // Text that is empty or only whitespace shows no body line at all.
            if (text.isNotBlank()) {
                Text(
                    text = mentionText(text),
                    color = black28,
                    fontSize = 13.sp,
                    fontFamily = montserrat,
                    modifier = Modifier.padding(top = 2.dp)
                )
            }
            if (!mediaUrl.isNullOrEmpty()) {
                // A missing size counts as 0, and then the ratio below falls back to square. For
                // example, 480x270 gives 1.78, so the 180dp-wide image is about 101dp tall; 0x270
                // gives 1, a 180dp square.
                val width = post.gifWidth ?: 0
                val height = post.gifHeight ?: 0
                Image(
                    painter = asyncPainter(mediaUrl),
                    contentDescription = post.mediaType,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .width(180.dp)
                        .aspectRatio(if (width > 0 && height > 0) width.toFloat() / height else 1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(grayE4)
                        .click { vm.fullImageUrl = mediaUrl }
                )
            }
            // Reply targets holder.parent when it is set, so replying from a reply row answers the
            // parent's holder; otherwise it uses the holder itself.
            Text(
                text = stringResource(CoreR.string.chat_reply),
                color = purpleB0,
                fontSize = 11.sp,
                fontWeight = weight_600,
                fontFamily = montserrat,
                modifier = Modifier
                    .padding(top = 4.dp)
                    .click { vm.startReply(holder.parent ?: holder) }
            )
        }
        Image(
            painter = painterResource(R.drawable.ic_more_vert),
            contentDescription = stringResource(CoreR.string.chat_more_options),
            modifier = Modifier
                .size(24.dp)
                .click {
                    // With no context in the model, the tap does nothing. The post is always
                    // passed; reply is null on a post row and set on a reply row.
                    vm.context?.let { UtilsChat.showReportDelete(it, post, reply) }
                }
        )
    }
}

/** [text] with each word that starts with "@" in purple. */
private fun mentionText(text: String): AnnotatedString = buildAnnotatedString {
    // The text is split on single spaces and rejoined with one space each, so spacing survives as
    // written. For example, "hi  @ann ok" gives the words "hi", "", "@ann" and "ok", is rebuilt
    // with the same two spaces, and only "@ann" is purple.
    text.split(" ").forEachIndexed { index, word ->
        if (index > 0) append(" ")
        if (word.startsWith("@")) {
            withStyle(SpanStyle(color = purpleB0)) { append(word) }
        } else {
            append(word)
        }
    }
}
