/*
 * Loads settled parlay contests for the past winners screen and holds the Compose state that
 * screen reads. getPastWinners clears the list, then on the main thread requests contests with
 * status "Settled" and no fee filter. It fills parlayContest with contests of distinct ids, marks
 * a week header at each change of settled week, and sets itemsLoaded and showEmptyState from the
 * result.
 */
package com.evrerio.us.viewModels

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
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
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

@HiltViewModel
class PastWinnersViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    /**
     * No-argument constructor: api is null and prefs and eventBus keep their null defaults.
     */
    constructor() : this(null)

    var showEmptyState: Boolean by mutableStateOf(false)
    val parlayContest = mutableListOf<ParlayContest>()
    var itemsLoaded by mutableIntStateOf(0)

    var lazyListState: LazyListState by mutableStateOf(LazyListState())
    var bubbleHome: Boolean by mutableStateOf(true)

    fun getPastWinners(launchedEffect: Boolean) {
        setLoading(true)
        val job = SupervisorJob()
        val scope = CoroutineScope(Dispatchers.Main + job)

        // Cleared before the request, so the screen shows no items while it runs.
        itemsLoaded = 0
        parlayContest.clear()
        var datePrev = ""

        scope.launch {
            // With no client no request is made; the block stops loading and marks
            // HomeActivityViewModel offline with placeInternet "home".
            val client = doWhenOnline {
                setLoading(false)
                val viewModel = context?.getViewModel(HomeActivityViewModel::class.java)
                viewModel?.placeInternet = "home"
                viewModel?.internetConnection = false
            } ?: return@launch
            val response = client.getFilteredParlays("Settled", null)

            response?.result(this@PastWinnersViewModel, {
                loop@ for (item in it.data) {
                    // Skip contests that are already in the list
                    for (contest in parlayContest) {
                        if (contest.id == item.id) {
                            continue@loop
                        }
                    }

                    // Show a header on the first settled contest of each week
                    if (item.isSettled) {
                        // Example: settled weeks A, A, B set showHeader on the first A and on B
                        // only.
                        if (datePrev != item.settledDateWeek) {
                            datePrev = item.settledDateWeek
                            item.showHeader = true
                        }
                    }

                    parlayContest.add(item)
                }

                // itemsLoaded tracks the list size, since parlayContest itself is not Compose
                // state.
                itemsLoaded = parlayContest.size
                showEmptyState = parlayContest.size == 0
                setLoading(false)

                context?.getViewModel(HomeActivityViewModel::class.java)?.internetConnection = true
            },
                {
                    // The other handler stops loading and shows the empty state with the list left
                    // empty.
                    setLoading(false)
                    showEmptyState = true
                })
        }
    }
}
