package com.evrerio.us.ui.buzz.model_holder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.buzz.Buzz
import com.evrerio.us.ui.components.utils.visible
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

/**
 * The YouTube video of the buzz, cued in a player inside `videoBuzz`; the player follows the
 * activity's lifecycle and is kept on the holder once ready.
 */
fun setVideoSettings(holder: BuzzItemViewHolder, context: WannaAbstractActivity) {
    val videoId = holder.buzz.video_id?.takeIf { it.isNotBlank() } ?: return
    val container = holder.contentBuzz.videoBuzz
    // A player already in the container means the video is set up; a second one would stack under
    // it.
    if (container.childCount > 0) return
    val player = YouTubePlayerView(context)
    // As a lifecycle observer, the player follows the activity's lifecycle.
    context.lifecycle.addObserver(player)
    container.addView(
        player,
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    )
    container.visible()
    player.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
        override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
            holder.youTubePlayerExternal = youTubePlayer
            // Cued, not loaded: the video waits at 0 seconds until the user plays it.
            youTubePlayer.cueVideo(videoId, 0f)
        }
    })
}

/** The poll of the buzz, when it has one. */
fun setPollSettings(holder: BuzzItemViewHolder, context: WannaAbstractActivity, buzz: Buzz) {
    val poll = buzz.poll ?: return
    holder.contentBuzz.pollBuzz.root.visible()
    // Falls back to new prefs when the view model holds none.
    holder.showPoll(poll, holder.viewModel.prefs ?: PrefsWrapper(context), holder.cardBinding, context, buzz)
}

/**
 * The card's view for the detail screen, taken out of the list (or an earlier detail view) it
 * was shown in; null when the card was never inflated.
 */
fun BuzzItemViewHolder.getDetailsView(): View? {
    // runCatching turns a failed read of cardBinding into null, so the caller gets no view.
    val card = runCatching { cardBinding.root }.getOrNull() ?: return null
    (card.parent as? ViewGroup)?.removeView(card)
    return card
}
