package com.evrerio.us.core.parlay

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.models.parlay.Match
import com.evrerio.us.response.BetOptions

/**
 * The picks of the parlay being built: the chosen bet options and the events they are on. Options
 * and events are told apart by id, so copies reloaded from the server match the stored ones.
 */
class ParlayPicksItemsSelected {

    /** How many options are picked; kept equal to [selectedItems]' size. */
    var itemsCount by mutableIntStateOf(0)

    /**
     * At most one option per id: addOption checks before adding.
     */
    val selectedItems: MutableList<BetOptions> = mutableListOf()

    /**
     * At most one match per id: addMatch checks before adding.
     */
    val selectedMatches: MutableCollection<Match> = mutableListOf()

    /** Bumped on every change of the picks, so screens showing the points redraw. */
    var updatedPoints by mutableIntStateOf(0)

    /** The points of all picks together. */
    val totalPoints: Double
        get() = selectedItems.sumOf { it.points ?: 0.0 }

    fun containsOption(option: BetOptions): Boolean = selectedItems.any { it.id == option.id }

    /**
     * Bumps the counters even for a duplicate, so screens still redraw.
     */
    fun addOption(option: BetOptions) {
        if (!containsOption(option)) {
            selectedItems.add(option)
        }
        changed()
    }

    fun removeSelection(option: BetOptions) {
        selectedItems.removeIf { it.id == option.id }
        changed()
    }

    /**
     * Marks and recounts the given instance even when an equal id was already stored. It does not
     * bump the counters.
     */
    fun addMatch(match: Match) {
        if (selectedMatches.none { it.id == match.id }) {
            selectedMatches.add(match)
        }
        match.isMatchSelected = true
        match.picks = picksOn(match)
    }

    /** Drops [match] when no picked option is left on it. */
    fun removeMatchIfNoPicks(match: Match) {
        // Recounts before the check, so removeSelection must come first for the match to be
        // dropped.
        match.picks = picksOn(match)
        if (match.picks == 0) {
            selectedMatches.removeIf { it.id == match.id }
            match.isMatchSelected = false
        }
    }

    /**
     * Counts picked options whose matchId is this match's id. For example, two picks on match 7
     * give 2.
     */
    private fun picksOn(match: Match): Int = selectedItems.count { it.matchId == match.id }

    /**
     * Keeps itemsCount equal to the list size, then signals a redraw.
     */
    private fun changed() {
        itemsCount = selectedItems.size
        updatedPoints++
    }
}
