package com.evrerio.us.ui.buzz.utils

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrerio.us.legacy.R
import com.evrerio.us.legacy.databinding.BuzzPollOptionBinding
import com.evrerio.us.models.buzz.Poll
import com.evrerio.us.models.buzz.PollOption
import com.evrerio.us.viewModels.BuzzViewModel
import java.util.concurrent.TimeUnit

/**
 * The poll of buzz [buzzId]: its options to vote on, or the results once the user has voted or the
 * poll has closed. After a vote the buzz is read again so the results are the server's counts.
 */
class BuzzPoll(
    private val ctx: Context,
    private val poll: Poll,
    private val vm: BuzzViewModel,
    private val buzzId: Int
) {

    /**
     * Kept so that results can be switched on in place after a vote.
     */
    private var optionsAdapter: PollOptionsAdapter? = null

    /** Set while a vote is on its way, so a second tap does not vote again. */
    private var voting = false

    /**
     * Fills the poll views. When [alreadyVoted] is set or the end date has passed, the poll opens
     * straight on the results.
     */
    fun initPoll(rv: RecyclerView, votes: TextView, eta: TextView, text: TextView, alreadyVoted: Boolean) {
        // The question stands in for the text of a buzz that has none.
        poll.question?.takeIf { it.isNotEmpty() && text.visibility != View.VISIBLE }?.let {
            // Only used when the text view is not already visible, so the buzz's own text wins.
            text.text = it
            text.visibility = View.VISIBLE
        }
        val left = millisLeft()
        // No end date means never closed; exactly zero time left already counts as closed.
        val closed = left != null && left <= 0
        optionsAdapter = PollOptionsAdapter(poll, alreadyVoted || closed) { option ->
            vote(option, votes)
        }
        rv.layoutManager = LinearLayoutManager(ctx)
        rv.adapter = optionsAdapter
        setVotes(votes)
        eta.text = when {
            left == null -> ""
            closed -> ctx.getString(R.string.buzz_poll_final_results)
            else -> {
                // Whole minutes, rounded down: for example, 150 minutes shows 2 hours and 3000
                // minutes shows 2 days.
                val minutes = TimeUnit.MILLISECONDS.toMinutes(left)
                ctx.getString(
                    R.string.buzz_poll_left,
                    when {
                        minutes < 60 -> ctx.getString(R.string.buzz_minutes, minutes.toInt())
                        minutes < 24 * 60 -> ctx.getString(R.string.buzz_hours, (minutes / 60).toInt())
                        else -> ctx.getString(R.string.buzz_days, (minutes / (24 * 60)).toInt())
                    }
                )
            }
        }
    }

    private fun vote(option: PollOption, votes: TextView) {
        // After a successful vote, voting stays set, so the view takes one vote only; a failed
        // vote clears it and allows another tap.
        if (voting) return
        voting = true
        vm.votePoll(poll.id, option.id, onSuccess = {
            vm.getIndividualBuzz(buzzId, onSuccess = { response ->
                response.buzz.poll?.let { fresh ->
                    poll.total_votes = fresh.total_votes
                    // Counts are copied into the existing option objects, which the adapter reads,
                    // rather than replacing the objects.
                    poll.poll_options?.forEach { mine ->
                        fresh.poll_options?.firstOrNull { it.id == mine.id }?.let {
                            mine.votes = it.votes
                            mine.is_my_vote = it.is_my_vote
                        }
                    }
                }
                showResults(votes)
            }, onError = {
                // The vote is stored: it is shown even though the new counts could not be read.
                option.votes += 1
                option.is_my_vote = true
                poll.total_votes += 1
                showResults(votes)
            })
        }, onError = {
            println("error poll vote $it")
            voting = false
        })
    }

    private fun showResults(votes: TextView) {
        setVotes(votes)
        optionsAdapter?.showResults()
    }

    private fun setVotes(votes: TextView) {
        // The singular string is used for exactly one vote; zero takes the plural.
        votes.text = if (poll.total_votes == 1) {
            ctx.getString(R.string.buzz_poll_one_vote)
        } else {
            ctx.getString(R.string.buzz_poll_votes, poll.total_votes)
        }
    }

    /** Time to the poll's end; null when it has none. */
    private fun millisLeft(): Long? =
        BuzzUtils.parseBuzzDate(poll.end_date)?.let { it.time - System.currentTimeMillis() }
}

/** The options of a poll: tappable while voting is open, bars with the share of votes after. */
private class PollOptionsAdapter(
    private val poll: Poll,
    private var results: Boolean,
    private val onVote: (PollOption) -> Unit
) : RecyclerView.Adapter<PollOptionsAdapter.OptionHolder>() {

    class OptionHolder(val binding: BuzzPollOptionBinding) : RecyclerView.ViewHolder(binding.root)

    private val options: List<PollOption> get() = poll.poll_options.orEmpty()

    fun showResults() {
        results = true
        /**
         * Rebinds every row, so each one switches to its bar.
         */
        notifyItemRangeChanged(0, itemCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder =
        OptionHolder(BuzzPollOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = options.size

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val option = options[position]
        val context = holder.binding.root.context
        holder.binding.tvOptionPoll.text = option.text
        holder.binding.tvOptionPoll.setTypeface(
            null, if (results && option.is_my_vote) Typeface.BOLD else Typeface.NORMAL
        )
        if (results) {
            // An integer share, rounded down: 1 of 3 votes shows 33. With no votes at all it shows
            // 0 instead of dividing by zero.
            val percent = if (poll.total_votes > 0) option.votes * 100 / poll.total_votes else 0
            holder.binding.pbOptionPoll.progress = percent
            holder.binding.tvPercentPoll.text = context.getString(R.string.buzz_poll_percent, percent)
            // Results are final, so the row stops taking taps.
            holder.binding.root.setOnClickListener(null)
            holder.binding.root.isClickable = false
        } else {
            holder.binding.pbOptionPoll.progress = 0
            holder.binding.tvPercentPoll.text = ""
            holder.binding.root.setOnClickListener { onVote(option) }
        }
    }
}
