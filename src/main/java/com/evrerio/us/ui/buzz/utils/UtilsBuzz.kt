package com.evrerio.us.ui.buzz.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evrerio.us.legacy.R
import com.evrerio.us.legacy.databinding.BuzzFragmentBinding
import com.evrerio.us.models.buzz.Buzz
import com.evrerio.us.viewModels.BuzzViewModel

/** The filter pills and the empty state of the Buzz feed. */
class UtilsBuzz(private val context: Context) {

    fun hideEmptyElements(b: BuzzFragmentBinding) {
        b.clEmptyBuzz.visibility = View.GONE
    }

    fun setActivePill(v: TextView) {
        v.setBackgroundResource(R.drawable.buzz_pill_active)
        v.setTextColor(ContextCompat.getColor(context, R.color.white))
    }

    fun setInactivePill(v: TextView) {
        v.setBackgroundResource(R.drawable.buzz_pill_inactive)
        v.setTextColor(ContextCompat.getColor(context, R.color.buzzPillInactiveText))
    }

    /**
     * Loads the feed. Coming from a Reactions list (state not yet back to 0), its cards are
     * dropped first so the feed does not start with them; a refresh of the feed keeps its cards.
     * [onDone] runs once the answer has come.
     */
    fun getBuzz(
        vm: BuzzViewModel,
        binding: BuzzFragmentBinding?,
        isPull: Boolean,
        onDone: () -> Unit = {}
    ) {
        // The Reactions sub-bar belongs only to the Reactions lists, so the feed hides it.
        binding?.clReactionsBar?.visibility = View.GONE
        if (currentBuzzState != 0) {
            vm.viewHolderList.clear()
            // Cleared together with the holders, so the two stay in step.
            vm.itemsLoaded = 0
        }
        vm.getBuzz(onSuccess = { buzzResponse ->
            binding?.let { setAdapterBuzz(it, buzzResponse.buzz) }
            onDone()
        }, onError = {
            onDone()
        }, isPull)
    }

    /**
     * Shows the answer of a list: the cards come from the view model's holders, so only the empty
     * state is left to draw, with the text of the filter in use.
     */
    fun setAdapterBuzz(binding: BuzzFragmentBinding, listBuzz: List<Buzz>) {
        // An empty answer picks its text by the list on screen; for example, state 3 picks the
        // dislikes text.
        if (listBuzz.isEmpty()) {
            binding.tvEmptyBuzz.text = context.getString(
                when (currentBuzzState) {
                    2 -> R.string.buzz_empty_likes
                    3 -> R.string.buzz_empty_dislikes
                    4 -> R.string.buzz_empty_comments
                    else -> R.string.buzz_empty_feed
                }
            )
            binding.clEmptyBuzz.visibility = View.VISIBLE
        } else {
            hideEmptyElements(binding)
        }
    }

    /**
     * Companion fields, shared by every instance, that outlive any one screen for as long as the
     * process runs.
     */
    companion object {
        /** The list on screen: 0 feed, 2 likes, 3 dislikes, 4 comments. */
        var currentBuzzState = 0

        /** The last Reactions sub-filter (2, 3 or 4), replayed when Reactions opens again. */
        var currentBuzzReactions = 0
    }
}
