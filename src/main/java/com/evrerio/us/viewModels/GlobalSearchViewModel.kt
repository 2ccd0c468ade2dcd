/*
 * Holds Compose state for a user search screen. initViewModel reads recent searches from prefs and
 * shows either that list or the empty state. search drops skipped queries, zeroes the loaded
 * count, and when online asks for up to 30 "user" results, then swaps the recent list for those
 * results. When offline it keeps the query in auxInput and marks the home activity view model
 * offline at "globalSearch".
 */
package com.evrerio.us.viewModels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.core.preferences.getRecentGlobalSearch
import com.evrerio.us.core.utils.containsEmoji
import com.evrerio.us.response.GlobalSearch
import com.evrerio.us.viewModels.home.HomeActivityViewModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

@HiltViewModel
class GlobalSearchViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    constructor() : this(null)

    /**
     * Compose state that is set to itemsFound.size after each successful search; itemsFound is a
     * plain list, so changes to this count are what the UI can observe.
     */
    var searchItemsLoaded by mutableIntStateOf(0)

    var itemsFound: List<GlobalSearch> = listOf()

    var recentItemsFound: List<GlobalSearch> = listOf()

    var searchTerm by mutableStateOf("")

    var showEmptyState by mutableStateOf(false)

    var showRecentItems by mutableStateOf(false)

    var enabledBasicField by mutableStateOf(true)

    var auxInput: String = ""

    override fun initViewModel() {
        loadRecentSearches()
        // Both flags are cleared first so that exactly one of them ends true; an empty recent list
        // turns on showEmptyState, any other turns on showRecentItems.
        showEmptyState = false
        showRecentItems = false
        if (recentItemsFound.isEmpty()) {
            showEmptyState = true
        } else {
            showRecentItems = true
        }
    }

    fun search(query: String) {
        val activityViewModel = context?.getViewModel(HomeActivityViewModel::class.java)
        // shouldSkipQuery returns true for queries to skip, so this bails out on empty, link-like or
        // emoji input without touching any state.
        if (shouldSkipQuery(query)) return

        searchItemsLoaded = 0

        modelScope.launch {
            val client = doWhenOnline(
                whenOffline = {
                    auxInput = query
                    activityViewModel?.internetConnection = false
                    activityViewModel?.placeInternet = "globalSearch"
                },
            ) ?: return@launch
            // A null response ends the coroutine quietly, leaving searchItemsLoaded at 0 and both
            // flags unchanged.
            val res = client.getGlobalSearch(query, limit = 30, type = "user") ?: return@launch
            res.result(this@GlobalSearchViewModel, {
                itemsFound = it.data
                searchItemsLoaded = itemsFound.size
                // Zero results turn on the empty state, and recent items are hidden either way.
                showEmptyState = searchItemsLoaded == 0
                showRecentItems = false
                activityViewModel?.internetConnection = true
                setLoading(false)
            })
        }
    }

    // Returns true when the query must not be searched (empty, a link or containing emoji)
    private fun shouldSkipQuery(query: String): Boolean {
        return (query.isEmpty() || query.startsWith("http") || containsEmoji(query))
    }

    private fun loadRecentSearches() {
        // If prefs or the stored list is null, recentItemsFound keeps its earlier value.
        prefs?.getRecentGlobalSearch()?.let{
            recentItemsFound = it.reversed()
        }
    }
}
