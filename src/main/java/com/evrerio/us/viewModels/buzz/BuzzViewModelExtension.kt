package com.evrerio.us.viewModels.buzz

import com.evrerio.us.legacy.databinding.BuzzFragmentBinding
import com.evrerio.us.ui.buzz.utils.ReactionsApi
import com.evrerio.us.ui.buzz.utils.UtilsBuzz
import com.evrerio.us.viewModels.BuzzViewModel

/**
 * Pull to refresh: reloads the list on screen ([state] as in UtilsBuzz.currentBuzzState) without
 * the loading overlay, with the refresh indicator shown until the answer comes (or at once when
 * offline, where nothing is asked).
 */
fun BuzzViewModel.refreshBuzz(binding: BuzzFragmentBinding, state: Int) {
    isRefreshing = true
    val done = { isRefreshing = false }
    val utilsBuzz = UtilsBuzz(binding.root.context)
    when (state) {
        // States 2 and 3 share one call and differ only in the reaction type asked for.
        2, 3 -> ReactionsApi().getReactionType(
            type = if (state == 2) "Upvote" else "Downvote",
            vm = this,
            onResponse = { reactionsResp ->
                utilsBuzz.setAdapterBuzz(binding, reactionsResp.buzz)
                done()
            },
            isPull = true,
            onError = { done() }
        )

        4 -> ReactionsApi().getReactionComment(this, onResponse = { reactionsResp ->
            utilsBuzz.setAdapterBuzz(binding, reactionsResp.buzz)
            done()
        }, onError = { done() })

        else -> utilsBuzz.getBuzz(this, binding, true, onDone = done)
    }
    // Checked after the request is started: offline the indicator is hidden here, as no answer
    // will come.
    if (doWhenOnline() == null) done()
}
