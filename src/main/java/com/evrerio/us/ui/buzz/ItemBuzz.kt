package com.evrerio.us.ui.buzz

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.evrerio.us.ui.buzz.model_holder.BuzzItemViewHolder

/**
 * One card of the feed list: the holder's card view, set up once, moved into this item (out of
 * the detail screen or an item scrolled away before).
 */
@Composable
fun ItemBuzz(viewHolder: BuzzItemViewHolder) {
    // Update runs on every recomposition; the card only moves when it sits in another parent.
    AndroidView(
        factory = { context -> FrameLayout(context) },
        modifier = Modifier.fillMaxWidth(),
        update = { container ->
            viewHolder.isList = true
            viewHolder.initBuzzCard()
            val card = runCatching { viewHolder.cardBinding.root }.getOrNull() ?: return@AndroidView
            if (card.parent !== container) {
                // A view takes only one parent, and addView throws otherwise: this container is
                // cleared, then the card is detached from wherever it was.
                container.removeAllViews()
                (card.parent as? ViewGroup)?.removeView(card)
                container.addView(card)
            }
        }
    )
}
