/*
 * Shows a buzz image full screen on black, scaled to fit, with a close button in the top corner.
 * Dismissing the dialog and tapping the button run one shared close action.
 */
package com.evrerio.us.ui.buzz

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.evrerio.us.core.R
import com.evrerio.us.ui.components.utils.asyncPainter
import com.evrerio.us.viewModels.BuzzViewModel

/**
 * The image of [BuzzViewModel.singleBuzz] over the whole screen while [BuzzViewModel.showFullImage].
 * Closing it from the feed ([isAdapter] false) also lets go of the buzz, so cards set up later do
 * not read their counts one by one; the detail screen keeps its buzz open.
 */
@Composable
fun FullImageBuzz(vm: BuzzViewModel, onClose: () -> Unit, isAdapter: Boolean) {
    // The view-model flag is the only switch: nothing is composed while it is false.
    if (!vm.showFullImage) return
    // Clears the flag, which removes the dialog on the next recomposition, before onClose runs.
    val close = {
        vm.showFullImage = false
        if (!isAdapter) vm.singleBuzz = null
        onClose()
    }
    // Turning off usePlatformDefaultWidth lets the dialog span the whole screen width instead of
    // the platform's dialog width.
    Dialog(
        onDismissRequest = close,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            // The URL is read through safe calls, so a missing buzz or image passes null to
            // asyncPainter.
            Image(
                painter = asyncPainter(vm.singleBuzz?.image?.url),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
            IconButton(
                onClick = close,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
            ) {
                // The white tint keeps the icon visible on the black box.
                Icon(
                    Icons.Filled.Close,
                    contentDescription = stringResource(R.string.buzz_close),
                    tint = Color.White
                )
            }
        }
    }
}
