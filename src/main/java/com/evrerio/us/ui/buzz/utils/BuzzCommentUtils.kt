package com.evrerio.us.ui.buzz.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.evrerio.us.legacy.R
import com.evrerio.us.legacy.databinding.BuzzBottomBarBinding

/**
 * Draws the comment button of a buzz card.
 */
object BuzzCommentUtils {

    /**
     * The comment button of a card: the plain bubble with the count once there are comments, the
     * bubble with dots and no count while there are none (as the entry cards have it).
     */
    fun setCommentIcon(count: Int, bottomBar: BuzzBottomBarBinding, ctx: Context) {
        bottomBar.imgCommentBuzz.setImageResource(
            if (count == 0) R.drawable.bar_comment_bullet else R.drawable.bar_comment_simple
        )
        // Zero leaves the count blank rather than showing 0, matching the dotted icon.
        bottomBar.tvCommentCount.text = if (count == 0) "" else count.toString()
        bottomBar.tvCommentCount.setTextColor(ContextCompat.getColor(ctx, R.color.grayLight))
    }
}
