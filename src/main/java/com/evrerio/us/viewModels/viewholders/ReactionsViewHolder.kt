/*
 * Keeps the like and dislike flags and counts for one contest entry as Compose state, so the UI
 * redraws when they change. The secondary constructor copies the starting values from the entry.
 * setReaction and removeReaction send a ReactionBody through mainViewModel.load and change the
 * local state only in the success callback of response.result, so the counts follow
 * server-confirmed reactions. When no view model was passed in, both methods fetch
 * HomeActivityViewModel from context, so context must be set first.
 */
package com.evrerio.us.viewModels.viewholders

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.models.ContestEntry
import com.evrerio.us.models.buzz.ReactionBody
import com.evrerio.us.viewModels.home.HomeActivityViewModel

class ReactionsViewHolder {
    lateinit var context: WannaAbstractActivity
    lateinit var mainViewModel: WannaAbstractViewModel

    var like: Boolean by mutableStateOf(false)

    var dislike: Boolean by mutableStateOf(false)

    var likeCount by mutableIntStateOf(0)

    var dislikeCount by mutableIntStateOf(0)

    var contestEntry = ContestEntry()

    constructor()

    constructor(contestEntry: ContestEntry, viewModel: WannaAbstractViewModel) {
        this.mainViewModel = viewModel
        this.contestEntry = contestEntry
        // context is set only when the view model has one; otherwise it stays unset.
        viewModel.context?.let { context = it }
        like = contestEntry.viewer_liked
        dislike = contestEntry.viewer_disliked
        likeCount = contestEntry.num_likes
        dislikeCount = contestEntry.num_dislikes
    }

    fun setReaction(isLike: Boolean = true, parlayEntry: Int) {

        if(!::mainViewModel.isInitialized) {
            mainViewModel = context.getViewModel(HomeActivityViewModel::class.java)
        }

        // Kind 1 means like and 2 means dislike; the entry id comes from the argument, not from
        // contestEntry.
        val body = ReactionBody(kind = if (isLike) 1 else 2, entry_id = parlayEntry)

        mainViewModel.load(false) {

            // With no client, the block returns early, so nothing is sent and the state is
            // unchanged.
            val client = mainViewModel.doWhenOnline() ?: return@load
            client.setReaction(body)?.let { response ->
                response.result(
                    viewModel = mainViewModel, onSuccess = {
                    if (isLike) {
                        // The count rises only when the entry was not liked yet, so a second
                        // success (a quick double tap) changes nothing.
                        if (!like) likeCount += 1
                        like = true
                        // Like and dislike are exclusive: with likeCount 4, dislikeCount 2 and
                        // dislike set, a like gives 5 and 1.
                        if (dislike) {
                            dislike = false
                            dislikeCount -= 1
                        }
                    } else {
                        if (!dislike) dislikeCount += 1
                        dislike = true
                        if (like) {
                            like = false
                            likeCount -= 1
                        }
                    }
                }, onError = {
                    println("error on like $it")
                })
            }
        }

    }

    fun removeReaction(isLike: Boolean = true, parlayEntry: Int) {

        if(!::mainViewModel.isInitialized) {
            mainViewModel = context.getViewModel(HomeActivityViewModel::class.java)
        }

        // Removal uses the same kind encoding and clears only the matching flag, leaving the other
        // reaction as it is.
        val body = ReactionBody(kind = if (isLike) 1 else 2, entry_id = parlayEntry)
        mainViewModel.load(false) {
            val client = mainViewModel.doWhenOnline() ?: return@load
            client.removeReaction(body)?.let { response ->
                response.result(
                    viewModel = mainViewModel,
                    onSuccess = {
                        if (isLike) {
                            // State is updated only after the server confirms, with no rollback
                            // needed on error; a second success changes nothing.
                            if (like) likeCount -= 1
                            like = false
                        } else {
                            if (dislike) dislikeCount -= 1
                            dislike = false
                        }
                    }, onError = {
                        println("error on delete all $it")
                    })
            }
        }

    }
}
