/*
 * Holds the screen state for building a parlay: sport and league filters, a paged list of matches,
 * Compose-observed dialog flags, and the server check that comes before checkout. loadNextPage
 * picks one of two page cursors and feeds each returned event through addMatchToList, which merges
 * it into matchItems and rebuilds filteredItems and itemsCount. checkUserParlayPicks builds its
 * request from PickSelectionViewModel's selected holders, or from the shared companion selections,
 * then either navigates to checkout or raises an error dialog. saveParlayData and
 * setLeaderboardItems move the contest and leaderboard through JSON, and getWinnerItem compares
 * the leaderboard against the user's total points.
 */
package com.evrerio.us.viewModels.place_parlay

import android.content.Context
import android.content.Intent

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.navigation.NavHostController
import androidx.paging.compose.LazyPagingItems

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.getViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.parlay.ParlayPicksItemsSelected
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.core.preferences.savePrefsString
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.models.CheckParlayBody
import com.evrerio.us.models.CheckParlayPickBody
import com.evrerio.us.models.ContestEntry
import com.evrerio.us.models.League
import com.evrerio.us.models.event_filters.SportCategoryData
import com.evrerio.us.models.event_filters.SportPill
import com.evrerio.us.models.parlay.Match
import com.evrerio.us.models.parlay.Requirements
import com.evrerio.us.models.response.ParlayContest
import com.evrerio.us.ui.home.PlaceParlayActivity
import com.evrerio.us.viewModels.CreateParlayViewModel
import com.evrerio.us.viewModels.InAppPopupViewModel
import com.evrerio.us.viewModels.PickSelectionViewModel
import com.evrerio.us.viewModels.UserProfileViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import dagger.hilt.android.lifecycle.HiltViewModel

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.greenrobot.eventbus.EventBus

/**
 * Preference keys under which saveParlayData stores the JSON of the contest and the leaderboard.
 */
private const val parlayContestData = "parlayContestData"
private const val leaderboardData = "leaderboardData"

@HiltViewModel
class PlaceParlayViewModel @Inject constructor(
    wannaApiClient: ApiClient?,
    wannaPrefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(wannaApiClient, wannaPrefs, eventBus) {

    /**
     * Passes null for the client, and prefs and event bus fall back to their null defaults.
     */
    constructor() : this(null)

    var clickedSport: SportPill? = null
    /**
     * Read isScaffoldStateInitialized before touching this, since reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scaffoldState: BottomSheetScaffoldState

    var sportCategoryData: SportCategoryData? = null
    /**
     * Every loaded match, unfiltered, with at most one entry per id because addMatchToList
     * replaces matches it already holds.
     */
    var matchItems: MutableList<Match> = mutableListOf()
    var matchList: LazyPagingItems<Match>? = null
    val parlayRules = mutableListOf<String>()
    /**
     * Fields delegated to mutableStateOf or mutableIntStateOf are snapshot state, so Compose
     * readers recompose when they change; the plain fields and lists are not observed.
     */
    var selectedLeagueName: String by mutableStateOf("")
    var sportSelected: String by mutableStateOf("")
    var parlayContest: ParlayContest = ParlayContest()
    /**
     * The list currently shown when a league or filter type is active; clearLeagueSelected points
     * it at matchItems itself, so matches added later show without a rebuild.
     */
    var filteredItems: MutableList<Match> = mutableListOf()
    /**
     * Size of whichever list is shown; writers set it to 0 before the real size, so the state is
     * written with a different value even when the size is unchanged.
     */
    var itemsCount: Int by mutableIntStateOf(0)
    val leaguesLoaded: MutableList<League> = mutableListOf()
    var showLeagueDialog: Boolean by mutableStateOf(false)
    var leaguesLoadedCount: Int by mutableIntStateOf(0)
    var showParlayRequirements: Boolean by mutableStateOf(false)
    val sports: MutableList<SportPill> = mutableListOf()
    var sportsCount: Int by mutableIntStateOf(0)
    var placeParlayKey: Int by mutableIntStateOf(0)
    /**
     * loadNextPage treats a league with id -1 and an empty name as no selection;
     * clearLeagueSelected and reset restore a fresh League().
     */
    var leagueSelected: League = League()
    /**
     * Compared against each match's league.filterType in addMatchToList, and checked by
     * getEventsForLeagueSelected to choose which loader to call.
     */
    var listFilterType: String = ""
    var showBubble: Boolean by mutableStateOf(true)
    var showErrorDialog: Boolean by mutableStateOf(false)
    var lazyListState: MutableState<LazyListState> = mutableStateOf(LazyListState(0, 0))
    var showStartedEventDialog: Boolean by mutableStateOf(false)
    var disableOkButton: Boolean by mutableStateOf(false)
    var errorDialogText: String = ""
    var requirements: Requirements? = null
    var hideFilterBar: Boolean by mutableStateOf(false)
    /**
     * Next-page URLs for the unfiltered and filtered lists; an empty string means there is no
     * further page, and loadNextPage then does nothing.
     */
    var nextPage: String = ""
    var filteredNextPage: String = ""
    var showNotSoFastDialog: Boolean by mutableStateOf(false)
    var parlayBubbleExpanded: Boolean by mutableStateOf(true)
    var resumeReload: Boolean = false

    var pillListState: LazyListState by mutableStateOf(LazyListState(0, 0))


    lateinit var placeParlayNavHost: NavHostController
    var showFYI = false
    var leaderboardItems: List<ContestEntry> = emptyList()
    var scrollPillList by mutableIntStateOf(0)
    var fyiText = ""


    /**
     * selections belongs to the class, not an instance, so it is shared by every
     * PlaceParlayViewModel until reset replaces it.
     */
    companion object {
        var selections = ParlayPicksItemsSelected()

        /**
         * Returns null when there is no context; otherwise it is whatever getViewModel yields.
         */
        fun model(context: Context?): PlaceParlayViewModel? {
            return if (context != null) context.getViewModel(
                PlaceParlayViewModel::class.java
            )
            else
                null
        }
    }

    /**
     * leaguesLoaded is a plain list that Compose does not observe, so the count is reset along
     * with it to notify readers.
     */
    fun clearLeagues() {
        leaguesLoaded.clear()
        leaguesLoadedCount = 0
    }

    private fun scrollToItem(index: Int) {
        // An index at or past the loaded count triggers another page load that retries the scroll
        // afterwards, so a target beyond the last page never scrolls.
        if (index >= itemsCount) {
            loadNextPage(true, index)
        } else {
            // LazyListState.scrollToItem suspends, so runBlocking holds the calling thread until
            // the scroll completes.
            runBlocking {
                lazyListState.value.scrollToItem(index)
            }

        }
    }

    /**
     * Does nothing without an active session or a context; action is passed on as the popup
     * callback, so it runs only if loadSpecificPopup invokes it.
     */
    fun loadContestInAppPopup(slug: String, action: (() -> Unit)? = null) {
        if (prefs?.isSessionActive() == true) {
            context?.let { c ->
                InAppPopupViewModel.loadSpecificPopup(
                    slug,
                    mapOf("contest_parlay_id" to this.parlayContest.id.toString()),
                    c
                ) {
                    action?.invoke()
                }
            }
        }
    }

    /**
     * Drops the sport and league filters and shows the full matchItems list again.
     */
    fun clearLeagueSelected() {
        clearLeagues()
        sportSelected = ""
        clickedSport = null
        leagueSelected = League()
        listFilterType = ""
        filteredItems = this.matchItems
        itemsCount = 0
        itemsCount = filteredItems.size
    }

    fun loadNextPage(scroll: Boolean = false, scrollTo: Int = 0) {

        val unfiltered = leagueSelected.id == -1 && leagueSelected.name == ""
        // Captured before the request so that returned events are tagged with the filter that was
        // active when it was sent, not when it returns.
        val filterType = listFilterType
        val nextPageUrl = when (unfiltered) {
            true -> nextPage
            false -> filteredNextPage
        }
        if (nextPageUrl.isNotEmpty()) {
            load(true) {
                // When doWhenOnline yields null, the safe-call chain skips the request, and no
                // cursor update or scroll happens.
                this@PlaceParlayViewModel.doWhenOnline()?.getNextPageParlayEvents(nextPageUrl)
                    ?.result(this, onSuccess = { response ->
                        // The cursor goes to the slot it was read from, so a league chosen or
                        // cleared while the request was in flight keeps its own cursor.
                        when (unfiltered) {
                            // A null next link becomes "", which ends paging for that list.
                            true -> nextPage = response.next ?: ""
                            false -> filteredNextPage = response.next ?: ""
                        }
                        response.data?.events?.forEach { match ->
                            match.league.filterType = filterType
                            // Every loaded event is tagged with the filter type it was requested
                            // under before merging, which is what the filterType comparison in
                            // addMatchToList matches against.
                            addMatchToList(match)
                        }

                        if (scroll) {
                            scrollToItem(scrollTo)
                        }
                    })
            }
        }

    }

    /**
     * For example, if match 7 is loaded as selected with 2 picks and a fresher match 7 arrives,
     * the new object takes selected and 2 picks and goes into the old one's index.
     */
    fun addMatchToList(match: Match) {

        // An already loaded match is replaced, keeping its selection state
        matchItems.firstOrNull {
            it.id == match.id
        }?.apply {
            match.isMatchSelected = this.isMatchSelected
            match.picks = picks
            val indexOf = matchItems.indexOf(this)
            matchItems[indexOf] = match
        } ?: run {
            matchItems.add(match)
        }

        itemsCount = 0
        itemsCount = matchItems.size

        // The filtered list is rebuilt only when a real league is chosen or one of the college,
        // conference or football types is set; otherwise filteredItems is left as it was.
        if (leagueSelected.id != -1 || listFilterType == COLLEGE_FILTER_TYPE || listFilterType == CONFERENCE_FILTER_TYPE || listFilterType == FOOTBALL_FILTER_TYPE) {

            // The league filter compares ids as strings; every other type keeps matches whose
            // tagged filterType equals listFilterType.
            filteredItems = if (listFilterType == LEAGUE_FILTER_TYPE)
                matchItems.filter { it.league.id.toString() == leagueSelected.id.toString() }
                    .toMutableList()
            else
                matchItems.filter { it.league.filterType == listFilterType }.toMutableList()

            itemsCount = 0
            itemsCount = filteredItems.size
        }
    }

    /**
     * Any filter type that equals or contains the college type goes to getConferenceFilters;
     * football goes to getAllFootball only for the league named "All Football", and everything
     * else goes to getLeagueFilters.
     */
    fun getEventsForLeagueSelected() {
        if (listFilterType == CONFERENCE_FILTER_TYPE || listFilterType == COLLEGE_FILTER_TYPE || listFilterType.contains(
                COLLEGE_FILTER_TYPE
            )
        ) {
            getConferenceFilters()
        } else if (listFilterType == FOOTBALL_FILTER_TYPE && leagueSelected.name == "All Football")
            getAllFootball(listFilterType)
        else
            getLeagueFilters()
    }

    override fun reset() {
        // Each pick view holder is reset before the list is cleared and replaced with a new empty
        // one.
        context?.getViewModel(PickSelectionViewModel::class.java)?.let { pickModel ->
            pickModel.viewHolders?.forEach {
                it.resetViewHolder()
            }
            pickModel.viewHolders?.clear()
            pickModel.viewHolders = mutableListOf()
        }

        sports.clear()
        sportSelected = ""
        sportsCount = 0
        itemsCount = 0
        parlayContest = ParlayContest()

        // Picks are zeroed on the match objects before the list empties, so any other list still
        // holding those objects sees zero picks.
        matchItems.forEach { it.picks = 0 }
        matchItems.clear()

        clearLeagues()

        // The old selections object is emptied before it is replaced, so code still holding the
        // old reference sees it cleared.
        selections.itemsCount = 0
        selections.selectedItems.clear()
        selections.selectedMatches.clear()
        selections = ParlayPicksItemsSelected()

    }


    /**
     * The contest and leaderboard are written to preferences before the current activity is
     * finished and a new PlaceParlayActivity is started.
     */
    fun restart() {
        val intent = Intent(context, PlaceParlayActivity::class.java)
        (context?.getViewModel(CreateParlayViewModel::class.java)?.keepMyPicksSelected).let {
            saveParlayData(it == true)
        }
        context?.finish()
        context?.startActivity(intent)
    }

    /**
     * Serializes the contest and the leaderboard with Gson under the two preference keys;
     * setLeaderboardItems parses the leaderboard form back.
     */
    fun saveParlayData(saveMatchSelections: Boolean = false) {
        val parlayContestDataStore = Gson().toJson(this.parlayContest)
        val leaderboardDataStore = Gson().toJson(this.leaderboardItems)
        context?.savePrefsString(parlayContestDataStore, parlayContestData)
        context?.savePrefsString(leaderboardDataStore, leaderboardData)
    }

    fun updateUser() {
        // The profile view model is null when there is no context, and it is passed to
        // refreshUserBalance as it is.
        context?.getViewModel(UserProfileViewModel::class.java).let {
            extraModelScope.launch {
                refreshUserBalance(it, this@PlaceParlayViewModel)
            }
        }
    }

    fun setLeaderboardItems(jsonData: String) {
        val gson = Gson()
        val type = object : TypeToken<MutableList<ContestEntry>>() {}.type
        // Gson returns null for empty input, which becomes an empty list; malformed JSON makes
        // fromJson throw.
        leaderboardItems = gson.fromJson(jsonData, type) ?: emptyList()
    }

    fun isScaffoldStateInitialized(): Boolean = this::scaffoldState.isInitialized

    fun checkUserParlayPicks(
        showLoading: Boolean = true,
        shouldPopBackOnComplete: Boolean = false
    ) {
        // The request body is built on the calling thread, and then the call runs on Main in its
        // own scope with a SupervisorJob, so it is not cancelled with this view model.
        val homeModel =
            context?.getViewModel(HomeActivityViewModel::class.java)
        val pickSelectionViewModel =
            context?.getViewModel(PickSelectionViewModel::class.java)
        val checkParlayBody = getPicksCheckBody()
        CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
            (this@PlaceParlayViewModel.doWhenOnline {
                // The block given to doWhenOnline marks the connection as lost and records
                // goingCheckout as the place the user was heading.
                homeModel?.internetConnection = false
                homeModel?.placeInternet = "goingCheckout"
            })?.checkParlayPicks(checkParlayBody)?.result(this@PlaceParlayViewModel, onSuccess = {

                showErrorDialog = false
                errorDialogText = ""
                showFYI = false
                fyiText = ""
                it.data.fyi?.let {
                    showFYI = true
                    fyiText = it

                }

                navigate(Route.PARLAY_CHECKOUT)

                val vm =
                    context?.getViewModel(CreateParlayViewModel::class.java)

                if (it.data.entryTicketsBar == null) {
                    // With no entry-tickets bar the free-play fields are hidden; with one they are
                    // shown, and availability and message are copied only when non-null, since
                    // return@let skips a null message.
                    vm?.showFreePlayFields = false
                    vm?.freePlayAvailable = false
                }

                it.data.entryTicketsBar?.let { freePlaysBar ->
                    vm?.showFreePlayFields = true
                    freePlaysBar.available?.let { available ->
                        vm?.freePlayAvailable = available
                    }
                    vm?.freePlayMessage = freePlaysBar.message ?: return@let
                }

                pickSelectionViewModel?.viewHolders?.forEach {
                    it.removeStartedEvent()
                }

                loading = false
                homeModel?.internetConnection = true

            }, onError = { errorResponse ->

                val errorText = errorResponse?.message.toString()
                if (errorText.lowercase(Locale.ROOT).contains("started")) {
                    errorDialogText = errorText
                    showStartedEventDialog = true
                } else {
                    // unallowed_combos is a list of id lists; for each id, the first holder with a
                    // matching bet option is flagged with errorState, and the generic error dialog
                    // follows.
                    errorResponse?.unallowed_combos?.forEach { list ->
                        list.forEach outer@{
                            pickSelectionViewModel?.viewHolders?.find { eh ->
                                eh.containsBetOptionId(it.id.toInt())
                            }?.let { holder ->
                                holder.errorState = true
                            }
                        }
                    }

                    errorDialogText = errorResponse?.message() ?: ""
                    showErrorDialog = true
                }

            })
        }
    }

    /**
     * In each selected holder, a selected bet option is sent as it is; otherwise its selected
     * sub-options are sent. A missing id becomes -1 and missing points become 0.0, so an option
     * with no id and 3 points is sent as (-1, 3.0).
     */
    private fun getPicksCheckBody(): CheckParlayBody {
        val pickSelectionViewModel = context?.getViewModel(PickSelectionViewModel::class.java)
        val selectedItems =
            pickSelectionViewModel?.viewHolders?.filter { it.selectedStroke }
        val checkParlayPickBodies = mutableListOf<CheckParlayPickBody>()

        // The picks are read from the selected holders, as createParlay reads them; without
        // holders the shared selections are used.
        if (!selectedItems.isNullOrEmpty()) {
            selectedItems?.forEach {
                it.eventMarket.bet_options.forEach {
                    if (it.selectedOption) {
                        checkParlayPickBodies.add(
                            CheckParlayPickBody(
                                it.id ?: -1,
                                it.points?.toDouble() ?: 0.0,
                            )
                        )
                    } else {
                        it.options.filter { it.selectedOption }.forEach {
                            checkParlayPickBodies.add(
                                CheckParlayPickBody(
                                    it.id ?: -1,
                                    it.points?.toDouble() ?: 0.0
                                )
                            )
                        }
                    }
                }
            }
        } else {
            selections.selectedItems.forEach {
                checkParlayPickBodies.add(
                    CheckParlayPickBody(
                        it.id ?: -1,
                        it.points?.toDouble() ?: 0.0
                    )
                )
            }
        }

        return CheckParlayBody(parlayContestId = parlayContest.id, bets = checkParlayPickBodies)
    }

    /**
     * Prize entries are those with points that are not "try_again" or "entry_ticket"; a null
     * results field counts as a prize. The method returns the first prize entry below the user's
     * total points, or else the first leaderboard entry. When no entry wins a prize, it returns
     * the first entry with empty points, or null if there is none.
     */
    fun getWinnerItem(): ContestEntry? {
        if (leaderboardItems.isNullOrEmpty()) return null
        val myPoints = PlaceParlayViewModel.selections.totalPoints

        var winnerItem = leaderboardItems.filter {
            if (it.points.isEmpty()) {
                return@filter false
            }

            return@filter it.results?.prizeType != "try_again" && it.results?.prizeType != "entry_ticket"
        }

        if (winnerItem.isNotEmpty()) {
            // points must parse as a number here; for example, with myPoints 50 and prize entries
            // "80", "45" and "30", the "45" entry is returned.
            winnerItem = winnerItem.filter { it.points.toDouble() < myPoints }
            return if (winnerItem.isNotEmpty()) {
                winnerItem.first()
            } else
                leaderboardItems.first()
        } else {
            return leaderboardItems.find { it.points.isEmpty() }
        }

    }
}
