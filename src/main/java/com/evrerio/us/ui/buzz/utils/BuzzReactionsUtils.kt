/*
 * Sends a like or a dislike for one buzz through the view model's API and redraws the bottom bar
 * from the answer. buzzLike, kept by BuzzUtils.setReactionsCount, decides whether a tap sends a
 * reaction or null.
 */
package com.evrerio.us.ui.buzz.utils

import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.core.context.result
import com.evrerio.us.legacy.databinding.BuzzBottomBarBinding
import com.evrerio.us.models.buzz.Buzz
import com.evrerio.us.models.buzz.BuzzReactionBody
import com.evrerio.us.viewModels.BuzzViewModel

/**
 * Like and dislike of one buzz. Tapping the reaction the user already gave takes it back; the
 * other one replaces it. The counts drawn afterwards are the server's.
 */
class BuzzReactionsUtils(
    private val ctx: WannaAbstractActivity,
    private val buzz: Buzz,
    private val vm: BuzzViewModel
) {

    fun setClickLike(bottomBar: BuzzBottomBarBinding, showLoading: Boolean) {
        // For example, buzzLike 1 (already liked) sends null, while 0 or -1 sends Upvote.
        react(if (buzz.buzzLike == 1) null else UPVOTE, bottomBar, showLoading)
    }

    fun setClickUnLike(bottomBar: BuzzBottomBarBinding, showLoading: Boolean) {
        react(if (buzz.buzzLike == 0) null else DOWNVOTE, bottomBar, showLoading)
    }

    private fun react(reaction: String?, bottomBar: BuzzBottomBarBinding, showLoading: Boolean) {
        vm.load(showLoading) {
            // When doWhenOnline gives null, the reaction is not sent.
            val api = vm.doWhenOnline() ?: return@load
            api.setBuzzReaction(buzz.id, BuzzReactionBody(reaction))?.result(vm, onSuccess = { response ->
                if (response.status == 200) {
                    buzz.num_likes = response.buzz.num_likes
                    buzz.num_dislikes = response.buzz.num_dislikes
                    buzz.viewer_liked = response.buzz.viewer_liked
                    buzz.viewer_disliked = response.buzz.viewer_disliked
                    // Recomputes buzzLike from the new viewer flags, so the next tap decides from
                    // the server's state.
                    BuzzUtils.setReactionsCount(buzz, bottomBar, ctx)
                }
            }, onError = {
                println("error buzz reaction $it")
            })
        }
    }

    companion object {
        const val UPVOTE = "Upvote"
        const val DOWNVOTE = "Downvote"
    }
}
