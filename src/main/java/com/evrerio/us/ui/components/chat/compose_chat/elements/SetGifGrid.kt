/*
 * Shows the GIF picker of the add-media sheet: a heading, then a two-column grid built from
 * GifViewModel.gifs. Loading is started from a LaunchedEffect tied to the GIF model, and the grid
 * lists whatever gifs holds when it composes. A tap passes the chosen GIF and chatId to
 * ChatViewModel.sendGif and then calls onPicked, so the caller can react once the send has been
 * requested.
 */
package com.evrerio.us.ui.components.chat.compose_chat.elements

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.components.chat.compose_chat.GifViewModel
import com.evrerio.us.ui.components.utils.asyncPainter
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.white

/** The GIFs of the add-media sheet; a tapped one is posted to the chat [chatId], then [onPicked] runs. */
@Composable
fun SetGifGrid(chatId: Int = 0, onPicked: () -> Unit = {}) {
    val gifVM = getVM<GifViewModel>()
    val chatVM = getVM<ChatViewModel>()
    // The effect is keyed on gifVM. getGifs runs on first composition, and again only if a
    // different model instance comes back, not on every recomposition.
    LaunchedEffect(gifVM) {
        gifVM.getGifs()
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(white)
    ) {
        Text(
            text = "GIF",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            color = black28,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = montserrat
        )
        // The fixed 360dp height bounds the grid, so it scrolls inside the sheet instead of asking
        // the Column for unbounded height.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxWidth()
                .height(360.dp)
                .testTag("chat_gif_grid"),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Items are keyed by gif id so each cell keeps its identity when the list changes.
            // Duplicate ids would break the grid, since lazy keys must be unique. Each cell keeps
            // the GIF's shape: 200x100 gives ratio 2, a cell half as tall as it is wide, and a
            // zero side falls back to square.
            items(gifVM.gifs, key = { it.id }) { gif ->
                Image(
                    painter = asyncPainter(gif.url),
                    contentDescription = "GIF ${gif.id}",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(if (gif.width > 0 && gif.height > 0) gif.width.toFloat() / gif.height else 1f)
                        .clip(RoundedCornerShape(6.dp))
                        .background(grayE4)
                        .click {
                            // The send is requested before onPicked runs, so it is started even if
                            // onPicked removes this grid.
                            chatVM.sendGif(gif, chatId)
                            onPicked()
                        }
                )
            }
        }
    }
}
