/*
 * Fetches the parlay contest's requirements and events, turning requirements into display rule
 * strings and events into list items. getParlayRequirements runs only when online, and otherwise
 * flags the home model as offline. On success it passes the requirements to getRules, adds each
 * event through addMatchToList, then refreshes filteredItems and itemsCount. getRules fills
 * parlayRules on its first call only, so later calls replace the stored requirements without
 * changing the rule text.
 */
package com.evrerio.us.viewModels.place_parlay

import com.evrerio.us.core.R
import com.evrerio.us.core.context.result
import com.evrerio.us.core.utils.formatAsMoneyWithoutSign
import com.evrerio.us.core.utils.toPoints
import com.evrerio.us.models.parlay.Requirements
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import kotlinx.coroutines.launch

fun PlaceParlayViewModel.getParlayRequirements() {
    val model = context?.getViewModel(HomeActivityViewModel::class.java)
    // Captured before the request so that, after the reload, pages can be fetched until the list
    // reaches this position again.
    val previousFirstVisibleItem = lazyListState.value.firstVisibleItemIndex
    modelScope.launch {
        val apiClientLocal = doWhenOnline(whenOffline = {
            model?.placeInternet = "parlayEvents"
            model?.internetConnection = false
        }) ?: return@launch
        apiClientLocal.getRequirements(parlayContest.id)?.result(this@getParlayRequirements, onSuccess = {
            it.data?.requirements?.let { requirements -> getRules(requirements) }
            it.data?.events?.forEach { event ->
                addMatchToList(event)
            }
            if (nextPage == "") {
                nextPage = it.next ?: ""
            }
            filteredItems = matchItems
            itemsCount = 0
            itemsCount = filteredItems.size
            if (previousFirstVisibleItem >= itemsCount) {
                // With the saved index at or past the loaded items, pages are fetched toward it.
                loadNextPage(scroll = true, scrollTo = previousFirstVisibleItem)
            }
            model?.internetConnection = true
            loading = false
        })
    }
}

fun PlaceParlayViewModel.getRules(reqs: Requirements) {
    if (parlayRules.isEmpty()) {
        // Without a context, an empty string is added as a rule, which still counts toward showing
        // the requirements panel.
        if (reqs.require_player == true) parlayRules.add(context?.resources?.getString(R.string.req_individual_player) ?: "")
        if (reqs.require_multiple_events == true) parlayRules.add(context?.resources?.getString(R.string.req_different_events) ?: "")
        reqs.points_min?.let {
            // Negative minimums are shown as the literal "0.0" instead of being formatted.
            parlayRules.add(context?.resources?.getString(R.string.req_min_points, if (it >= 0) it.toPoints() else "0.0") ?: "")
        }
        reqs.picks_min?.let {
            parlayRules.add(context?.resources?.getString(R.string.req_min_picks, it.formatAsMoneyWithoutSign()) ?: "")
        }
        reqs.picks_max?.let {
            parlayRules.add(context?.resources?.getString(R.string.req_max_picks, it.formatAsMoneyWithoutSign()) ?: "")
        }
    }
    requirements = reqs
    showParlayRequirements = parlayRules.isNotEmpty()
}
