/*
 * Loads the championship home screen's parlay contest list, filtered by an entry-fee choice and a
 * status choice, and holds the Compose state that screen reads. applyFilters turns the two
 * selected indices into request parameters, clears the list and launches a request on the main
 * thread. Its success handler copies the contests into parlayContest and sets itemsLoaded and
 * showEmptyState. getPillText maps the same two indices to string resources for the filter pills.
 * pullRefreshState is lateinit and must be assigned before it is read.
 */
package com.evrerio.us.viewModels

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.R
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.response.ParlayContest
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

@HiltViewModel
class ParlayChampionshipHomeViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    /**
     * No-argument constructor: api is passed as null, and prefs and eventBus take their null
     * defaults.
     */
    constructor() : this(null)

    lateinit var pullRefreshState: PullRefreshState

    var showEmptyState: Boolean by mutableStateOf(false)
    /**
     * A plain list, not Compose state, so the screen sees its changes through itemsLoaded.
     */
    val parlayContest = mutableListOf<ParlayContest>()
    var itemsLoaded by mutableIntStateOf(0)

    var entryFeeItem by mutableIntStateOf(0)
    var statusItem by mutableIntStateOf(0)

    var showFiltersDialog by mutableStateOf(false)
    var pillSelected by mutableIntStateOf(0)
    var filterAppliedKey by mutableIntStateOf(0)

    var isRefreshing: Boolean by mutableStateOf(false)
    var lazyListState: LazyListState by mutableStateOf(LazyListState())
    var bubbleHome: Boolean by mutableStateOf(true)

    private var filterJob: Job? = null

    /**
     * When launchedEffect is true and a list is already loaded, the call returns, so re-running
     * the effect does not refetch; an explicit apply always reloads.
     */
    fun applyFilters(launchedEffect: Boolean) {
        if (launchedEffect && itemsLoaded > 0) {
            return
        }
        // Bumped on every real apply, including ones whose filters did not change.
        filterAppliedKey++
        setLoading(true)
        // entryFeeItem 1 sends "real", 2 sends "free", and any other index sends null, meaning no
        // fee filter.
        val fee = when (entryFeeItem) {
            1 -> {
                "real"
            }

            2 -> {
                "free"
            }

            else -> {
                null
            }
        }

        // Only index 1 filters, by "Settled"; every other index sends null.
        val status = when (statusItem) {
            1 -> {
                "Settled"
            }

            else -> {
                null
            }
        }

        // Each call makes its own scope on the main thread, so the result handlers update Compose
        // state on that thread. A request still running from an earlier call is cancelled, so its
        // contests can't join the new list.
        filterJob?.cancel()
        val job = SupervisorJob()
        val scope = CoroutineScope(Dispatchers.Main + job)

        // Reset before the request so the screen shows no items while loading, and so a later
        // launchedEffect call is not blocked by the old count.
        itemsLoaded = 0
        parlayContest.clear()
        var datePrev = ""

        filterJob = scope.launch {
            // With no client the coroutine ends without a request; the block stops loading and
            // marks HomeActivityViewModel offline with placeInternet "home".
            val client = doWhenOnline {
                setLoading(false)
                val viewModel = context?.getViewModel(HomeActivityViewModel::class.java)
                viewModel?.placeInternet = "home"
                viewModel?.internetConnection = false
            } ?: return@launch
            val response = client.getFilteredParlays(status, fee)

            response?.result(this@ParlayChampionshipHomeViewModel, {

                // Contests are added in response order; an id already in the list is skipped, so
                // of two entries with the same id only the first is kept.
                loop@ for (item in it.data) {
                    // Skip contests that are already in the list
                    for (contest in parlayContest) {
                        if (contest.id == item.id) {
                            continue@loop
                        }
                    }

                    // Show a header on the first settled contest of each week
                    if (item.isSettled) {
                        // datePrev is local to this call, so weeks from an earlier list never
                        // carry over. Example: settled weeks A, A, B give headers on the first A
                        // and on B.
                        if (datePrev != item.settledDateWeek) {
                            datePrev = item.settledDateWeek
                            item.showHeader = true
                        }
                    }

                    parlayContest.add(item)
                }

                itemsLoaded = parlayContest.size
                showEmptyState = parlayContest.size == 0
                setLoading(false)

                // A successful response marks the home screen's connection as available again.
                context?.getViewModel(HomeActivityViewModel::class.java)?.internetConnection = true
            },
                {
                    // The other handler leaves the list empty and shows the empty state.
                    setLoading(false)
                    showEmptyState = true
                })
        }
    }

    /**
     * Returns (fee text, status text) using the same indices as applyFilters; e.g. entryFeeItem 2
     * and statusItem 0 give (free_entry, open).
     */
    fun getPillText(): Pair<Int, Int> {
        val feeTextRes = when (entryFeeItem) {
            1 -> R.string.paid_entry

            2 -> R.string.free_entry

            else -> R.string.all
        }
        val statusTextRes = when (statusItem) {
            1 -> R.string.settled

            else -> R.string.open
        }

        return feeTextRes to statusTextRes
    }

    /**
     * Lets the UI check before reading pullRefreshState, which would otherwise throw if it had not
     * yet been assigned.
     */
    fun pullRefreshStateInitialized() = this::pullRefreshState.isInitialized
}
