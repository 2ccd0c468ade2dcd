package com.evrerio.us.ui.components.chat.compose_chat.elements

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evrerio.us.core.R
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.components.utils.OnBackPressed
import com.evrerio.us.ui.components.utils.asyncPainter
import com.evrerio.us.ui.components.utils.click

/** A chat image over the whole screen while the chat's fullImageUrl is set; back or ✕ closes it. */
@Composable
fun FullImageChat(vm: ChatViewModel = ChatViewModel()) {
    // With no url set, nothing is composed and back presses are not taken.
    val url = vm.fullImageUrl ?: return
    // Clearing the url removes this overlay on the next composition.
    OnBackPressed { vm.fullImageUrl = null }
    // Taps on the black backdrop run an empty handler. Only back or the ✕ clear the url.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .click { }
            .testTag("chat_full_image")
    ) {
        // Fit with full width shows the whole image scaled to the screen width, with no cropping.
        Image(
            painter = asyncPainter(url),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
        )
        // Declared after the image, so the ✕ is drawn above it.
        Icon(
            Icons.Filled.Close,
            contentDescription = stringResource(R.string.chat_close_image),
            tint = Color.White,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(16.dp)
                .size(28.dp)
                .click { vm.fullImageUrl = null }
        )
    }
}
