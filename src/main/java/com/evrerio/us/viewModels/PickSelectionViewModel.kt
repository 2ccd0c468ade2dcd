/*
 * Drives the screen where a user picks bets on one match for a parlay: initViewModel takes the
 * match from the context extras, and loadCategories fetches its bet categories from the API.
 * expandCategory then loads each category's markets on first open. Each market gets one cached
 * PickCardItemViewHolder. updateSelectionList records which bet types the selected picks block,
 * and checkErrors marks conflicting cards from that record, so it must run after
 * updateSelectionList. The back handlers read the cards' selection and error flags to pick a
 * dialog, or clear this match's picks and leave; a 403 from either fetch flags the match as hidden
 * and shows the parlay screen's started-event dialog.
 */
package com.evrerio.us.viewModels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.evrerio.us.core.R
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.BlockedTypes
import com.evrerio.us.models.EventMarkets
import com.evrerio.us.models.SportsEnum
import com.evrerio.us.models.parlay.Match
import com.evrerio.us.models.pick_categories.Category
import com.evrerio.us.ui.home.ReloadEventsEvent
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.viewModels.place_parlay.PlaceParlayViewModel
import com.evrerio.us.viewModels.viewholders.PickCardItemViewHolder
import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

@HiltViewModel
class PickSelectionViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    /**
     * No-argument constructor: api is null, and prefs and eventBus take their null defaults.
     */
    constructor() : this(null)

    var match: Match = Match()
    var categories:MutableList<Category> = mutableListOf()
    private var eventMarkets:MutableList<EventMarkets> = mutableListOf()
    var emptyState = false
    var clickEnabled = false
    var bubbleVisible by mutableStateOf(true)
    var headerReload by mutableStateOf(false)

    var categoriesCount by mutableIntStateOf(0)

    var notSoFastDialogVisible by mutableStateOf(false)
    var unsavedBetsDialogVisible by mutableStateOf(false)
    var genderSelected by mutableStateOf("")

    /**
     * Keyed by the bet type of each selected pick on this match; the value is the list of bet
     * types that pick rules out.
     */
    var unallowedBetTypes = mutableMapOf<String, List<String>>()

    /**
     * Holds cards for every match opened so far, so callers filter by match id before acting on
     * them.
     */
    var viewHolders = mutableListOf<PickCardItemViewHolder>()

    override fun initViewModel() {
        val parlayViewModel = context?.getViewModel(PlaceParlayViewModel::class.java)
        headerReload = false
        parlayViewModel?.showStartedEventDialog = false
        (context?.getObjectExtra("event") as? Match)?.let { match ->
            if (this.match.id != match.id) {
                this.eventMarkets.clear()
                this.match = match
                this.headerReload = true
                this.unallowedBetTypes.clear()

                // With no prefs the lookup is null, and null != true, so the balloon shows.
                bubbleVisible = prefs?.getHideBalloon("MATCH") != true

                loadCategories()
            }
        }
    }

    fun loadCategories() {
        categoriesCount = 0
        val parlayViewModel = context?.getViewModel(PlaceParlayViewModel::class.java)
        // With no parlay contest the categories are requested with parlay id 0.
        var parlayId = parlayViewModel?.parlayContest?.id ?: 0
        val job = SupervisorJob()
        val scope = CoroutineScope(Dispatchers.Main + job)
        val homeViewModel = context?.getViewModel(HomeActivityViewModel::class.java)
        scope.launch {
            // A null from doWhenOnline ends the coroutine; the block passed to it tags the home
            // screen's connection state with "categoriesEvent".
            val api = doWhenOnline {
                homeViewModel?.placeInternet = "categoriesEvent"
                homeViewModel?.internetConnection = false
            } ?: return@launch

            api.getCategories(match.id, parlayId)?.let {
                it.result(this@PickSelectionViewModel, {
                    homeViewModel?.internetConnection = true
                    it.data?.toMutableList()?.let { response ->
                        response.forEach { category ->
                            category.matchToEventMarkets = match
                        }
                        categories = response
                        categoriesCount = response.size
                        // Only the first category starts open; its markets are still null, so the
                        // first tap on it goes through expandCategory's fetch.
                        categories.firstOrNull()?.expanded = true
                        loading = false
                    }
                    println(it)
                }, {
                    // Other failure statuses leave loading as it was; a 403 means the event has
                    // started.
                    if (it?.status == 403) {
                        onEventStarted()
                        loading = false
                    }
                })
            }
        }
    }

    fun expandCategory(category: Category) {
        // Once markets are loaded, a tap just toggles open and closed with no network call.
        if (category.markets != null) {
            category.expanded = !category.expanded
            return
        }
        category.loading = true
        val job = SupervisorJob()
        val scope = CoroutineScope(Dispatchers.Main + job)
        scope.launch {
            // Relative to the API base, like every other call.
            val path = category.path
            doWhenOnline { category.loading = false }?.expandCategory(path)?.let {
                it.result(this@PickSelectionViewModel, {
                    // An empty response still opens the category but leaves markets null, so the
                    // next tap fetches again.
                    if (it.data.isNotEmpty()) {
                        category.markets = it.data.first().markets
                        category.matchToEventMarkets = match
                    }
                    category.expanded = true
                    category.loading = false

                }, {
                    category.loading = false
                    if (it?.status == 403) {
                        onEventStarted()
                    }
                })
            }
        }
    }

    fun getViewHolder(eventMarket: EventMarkets): PickCardItemViewHolder {
        // Cards are matched by market id, so asking twice for the same market returns the same
        // card, with clickEnabled set back to true each time.
        val holder = viewHolders.firstOrNull { it.eventMarket.id == eventMarket.id } ?: PickCardItemViewHolder(eventMarket, this)
        if (!viewHolders.contains(holder)) {
            viewHolders.add(holder)
        }

        holder.clickEnabled = true
        return holder
    }

    fun clearPicksOnBack() {
        val parlayViewModel = context?.getViewModel(PlaceParlayViewModel::class.java)
        parlayViewModel?.let {
            // Each of this match's cards has its selection removed with false passed, then
            // checkSameEventParlay runs once on the first card.
            val pickHolders = viewHolders.filter { it.eventMarket.match.id == match.id }
            if (pickHolders.isNotEmpty()) {
                pickHolders.forEach {
                    it.removeSelection(false)
                }

                pickHolders.first().checkSameEventParlay()
            }
        }

        // Sets the shared points total on the parlay companion's selections back to 0, whether or
        // not any picks were removed.
        PlaceParlayViewModel.selections.updatedPoints = 0

        notSoFastDialogVisible = false
        parlayViewModel?.disableOkButton = false
        parlayViewModel?.showErrorDialog = false

        eventBus?.post(ReloadEventsEvent())
        context?.popBack()
    }

    fun handleBack() {
        // A match flagged hidden by onEventStarted skips both dialogs and clears its picks at
        // once.
        if (match.hidden) {
            clearPicksOnBack()
            return
        }

        val pickHolders = viewHolders.filter { it.eventMarket.match.id == match.id }
        // Error picks take priority: if one selected card is in error and another is valid, only
        // the not-so-fast dialog shows.
        val hasErrorPicks = pickHolders.any { it.errorState && it.selectedStroke }
        val hasNonErrorPicks = pickHolders.any {
            !it.errorState && it.selectedStroke
        }

        if (hasErrorPicks) {
            notSoFastDialogVisible = true
            unsavedBetsDialogVisible = false
            return
        }

        if (hasNonErrorPicks) {
            notSoFastDialogVisible = false
            unsavedBetsDialogVisible = true
            return
        }

        // Nothing selected on this match, so both dialogs close and the events list is told to
        // reload before leaving.
        notSoFastDialogVisible = false
        unsavedBetsDialogVisible = false
        eventBus?.post(ReloadEventsEvent())

        context?.popBack()
    }

    /**
     * The view holder cache and unallowedBetTypes are kept; only the match, the counts and the
     * category data are cleared.
     */
    override fun reset() {
        match = Match()
        categoriesCount = 0
        eventMarkets.clear()
        categories.clear()
    }

    /**
     * Rebuilds the blocked list from scratch: e.g. one selected pick whose sport rules blocks
     * ["x"] for its type gives one entry mapping that type to ["x"].
     */
    fun updateSelectionList() {
        val pickHolders = viewHolders.filter {
            it.eventMarket.match.id == match.id && it.selectedStroke
        }
        unallowedBetTypes.clear()

        pickHolders.forEach {
            // Sports outside the six listed block nothing, so their picks never put a card in
            // error.
            val betType = when (match.league.sport) {
                SportsEnum.BASKETBALL.slug -> BlockedTypes.getBlockedTypesForBasketBall(context, it.eventMarket.bet_type ?: "")
                SportsEnum.COMBAT.slug -> BlockedTypes.getBlockedTypesForCombatSports(context, it.eventMarket.bet_type ?: "")
                SportsEnum.FOOTBALL.slug -> BlockedTypes.getBlockedTypesForFootball(context, it.eventMarket.bet_type ?: "")
                SportsEnum.SOCCER.slug -> BlockedTypes.getBlockedTypesForSoccer(context, it.eventMarket.bet_type ?: "")
                SportsEnum.BASEBALL.slug -> BlockedTypes.getBlockedTypesForBaseball(context, it.eventMarket.bet_type ?: "")
                SportsEnum.HOCKEY.slug -> BlockedTypes.getBlockedTypesForHockey(context, it.eventMarket.bet_type ?: "")
                else -> listOf()
            }

            // A pick with no bet type is stored under the empty key; two picks of the same type
            // share one entry.
            unallowedBetTypes[it.eventMarket.bet_type ?: ""] = betType
        }
    }

    fun checkErrors() {
        val pickHolders = viewHolders.filter {
            it.eventMarket.match.id == match.id
        }

        // All blocked lists are merged into one, so a card is in error if any selected pick blocks
        // its type.
        val types = unallowedBetTypes.keys.toList().flatMap {
            val data = unallowedBetTypes[it]
            data ?: emptyList()
        }

        pickHolders.forEach {
            val betType = it.eventMarket.bet_type
            val error = types.any {
                it == betType
            }

            when {
                // A card's error flags depend only on whether its type is blocked; the selection
                // state does not change the result.
                error && it.selectedStroke -> {
                    it.showWarningIcon = true
                    it.errorState = true
                }

                error && !it.selectedStroke -> {
                    it.showWarningIcon = true
                    it.errorState = true
                }

                !error && it.selectedStroke -> {
                    it.showWarningIcon = false
                    it.errorState = false
                }

                !error && !it.selectedStroke -> {
                    it.showWarningIcon = false
                    it.errorState = false
                }
            }
        }
    }

    private fun onEventStarted() {
        val parlayViewModel = context?.getViewModel(PlaceParlayViewModel::class.java)
        parlayViewModel?.errorDialogText = context?.resources?.getString(R.string.event_already_started) ?: ""
        parlayViewModel?.showStartedEventDialog = true
        parlayViewModel?.disableOkButton = true
        // Marking the match hidden makes the next handleBack clear its picks without asking.
        match.hidden = true
    }

    fun hidePurpleBalloon(checked: Boolean) {
        // The balloon closes for now in any case; only a checked box stores the choice under
        // "MATCH" so initViewModel hides it next time.
        bubbleVisible = false
        if (checked) {
            prefs?.setHideBalloon("MATCH")
        }
    }

    fun setGenderSelection(gender: String) {
        // Picking the current gender clears it: with "M" selected, choosing "M" gives "" and
        // choosing "F" gives "F".
        genderSelected = if (gender == genderSelected) "" else gender
    }
}
