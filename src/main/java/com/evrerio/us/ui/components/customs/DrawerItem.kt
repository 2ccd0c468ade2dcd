package com.evrerio.us.ui.components.customs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evrerio.us.core.R
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.chat.compose_chat.SupportChatViewModel
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.yellow45

/**
 * Preview only, a single wallet row.
 */
@Preview
@Composable
fun DrawerItemPreview() {
    Column {
        DrawerItem(
            painter = painterResource(id = com.evrerio.us.legacy.R.drawable.wallet),
            itemText = stringResource(id = R.string.txt_wallet)
        )
    }
}

/**
 * A drawer row with icon, label, optional unread badge and right arrow, followed by a divider. The
 * divider is emitted beside the row, so callers need a Column to stack them. A null onClick makes
 * taps do nothing.
 */
@Composable
fun DrawerItem(
    painter: Painter,
    itemText: String,
    iconSize: Int = 24,
    testTagValue: String = "",
    onClick: (() -> Unit)? = null
) {

    // Fetched for every row, though only the support row reads it.
    val supportChatVM= getVM(SupportChatViewModel::class.java)
    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .testTag(testTagValue)
            .clickable(
                interactionSource = MutableInteractionSource(),
                indication = null,
                onClick = { onClick?.invoke() }
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // iconSize is in dp and sets both sides. FillBounds stretches the painter to that square.
        Image(
            painter = painter,
            contentDescription = stringResource(id = R.string.app_name),
            modifier = Modifier
                .width(iconSize.dp)
                .height(iconSize.dp),
            contentScale = ContentScale.FillBounds
        )
        Text(
            text = itemText, modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp),
            style = TextStyle(
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight(600),
                fontFamily = montserrat,
                lineBreak = LineBreak.Heading
            ),
            textAlign = TextAlign.Start
        )

// The badge is tied to the label text, so the support row must pass exactly the txt_support
// string. It shows while isRead() is false.
if (itemText==stringResource(R.string.txt_support)&&!supportChatVM.isRead()) {

        Box(
            modifier = Modifier
                .clip(CircleShape)
                .background(yellow45)
                .size(20.dp) // Size of the badge
        )
    // The spacer exists only with the badge, keeping it 8dp off the arrow.
    Spacer(modifier = Modifier.width(8.dp))
}
        Image(
            painter = painterResource(id = com.evrerio.us.legacy.R.drawable.ic_right),
            contentDescription = stringResource(id = R.string.app_name),
            modifier = Modifier
                .padding(end = 10.dp)
                .size(18.dp)
        )
    }
    // This sits outside the Row, so it spans the parent's width minus 20dp on each side.
    Divider(
        color = Color(0xFF8B59CD),
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp)
    )

}
