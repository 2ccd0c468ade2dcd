/*
 * Both pieces here take the add-media sheet back to its menu by writing "neutral" to
 * TrashTalkViewModel.suggestionSheet. SetTitleHeaderDialog does this when its back arrow is
 * tapped. onDisposeTrashTalk does it when the calling DisposableEffect is disposed, but only for
 * views opened from add-media. Both write the same value, so if both happen the second write just
 * repeats it.
 */
package com.evrerio.us.ui.components.chat.compose_chat.elements

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.R
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.chat.compose_chat.TrashTalkViewModel
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.resources.black28

/** Title row of a view of the add-media sheet; the arrow goes back to the sheet's menu. */
@Composable
fun SetTitleHeaderDialog(model: TrashTalkViewModel = TrashTalkViewModel(), title: String = "") {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 16.dp)
    ) {
        // The tap only changes suggestionSheet. Whether this view then leaves composition is
        // decided by whatever reads that state.
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.chat_back),
            tint = black28,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(24.dp)
                .click { model.suggestionSheet.value = "neutral" }
        )
        // The title is centered in the Box on its own, apart from the arrow at the start, so a
        // long title can run under the arrow.
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = black28,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = montserrat,
            textAlign = TextAlign.Center
        )
    }
}

/** When the suggestions of the add-media sheet leave the screen, the sheet is back on its menu. */
fun DisposableEffectScope.onDisposeTrashTalk(
    isFromAddMedia: Boolean,
    model: TrashTalkViewModel
): DisposableEffectResult = onDispose {
    // When isFromAddMedia is false, disposal leaves suggestionSheet as it was.
    if (isFromAddMedia) {
        model.suggestionSheet.value = "neutral"
    }
}
