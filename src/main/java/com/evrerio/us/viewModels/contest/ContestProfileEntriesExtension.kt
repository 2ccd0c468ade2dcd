package com.evrerio.us.viewModels.contest

import com.evrerio.us.core.context.result
import com.evrerio.us.models.ContestEntryResponse
import com.evrerio.us.viewModels.home.HomeActivityViewModel

/**
 * The still-alive entries of contest [id]; the other loaders use parlayContest.id.
 */
internal fun ContestProfileViewModel.loadStillAliveEntries(id: Int) {
    // Returning from an entry reuses the last still-alive response instead of refetching.
    if (backFromEntry) {
        handleWannabeesFromBackEntry(stillAliveLastResponse)
    } else {
        // A fresh load restarts paging: the cursor and count are reset before the request.
        next = ""
        itemsEntriesCount = 0
        load(true) {
            // Offline, the home screen is marked offline with "wannabees" as the call to retry.
            doWhenOnline(whenOffline = { setNoConnection("wannabees") })
                ?.getStillAliveEntries(id)?.result(this, onSuccess = { body ->
                    stillAliveLastResponse = body
                    handleWannabeesResponse(body)
                })
        }
    }
}

/**
 * The busted entries of the contest; back from an entry, the kept bustedLastResponse is shown
 * instead.
 */
internal fun ContestProfileViewModel.loadBustedEntries() {
    if (backFromEntry) {
        handleWannabeesFromBackEntry(bustedLastResponse)
    } else {
        next = ""
        itemsEntriesCount = 0
        load(true) {
            doWhenOnline(whenOffline = { setNoConnection("wannabees") })
                ?.getBustedEntries(parlayContest.id)?.result(this, onSuccess = { body ->
                    bustedLastResponse = body
                    handleWannabeesResponse(body)
                })
        }
    }
}

/** The entries of the viewed user ([ContestProfileViewModel.userId]) in this contest. */
internal fun ContestProfileViewModel.loadUserEntries() {
    if (backFromEntry) {
        handleWannabeesFromBackEntry(userEntriesLastResponse)
    } else {
        next = ""
        itemsEntriesCount = 0
        load(true) {
            // The leaderboard tab retries through the leaderboard, the wannabees tab through the
            // wannabees.
            doWhenOnline(whenOffline = { setNoConnection(if (tab == 0) "leader" else "wannabees") })
                ?.getUserEntries(parlayContest.id, userId)?.result(this, onSuccess = { body ->
                    userEntriesLastResponse = body
                    handleWannabeesResponse(body)
                })
        }
    }
}

/**
 * Shows a first page of entries: replaces the list, restarts the running count and keeps the
 * page's cursor for loadNext.
 */
internal fun ContestProfileViewModel.handleWannabeesResponse(body: ContestEntryResponse) {
    entries.clear()
    body.data.entries?.let { entries.addAll(it) }
    // With no cursor in the answer, next gets the same value a fresh load starts from.
    next = body.next ?: ""
    // Counts what is shown; an answer with no entries gives 0 and the empty state.
    itemsEntriesCount = entries.size
    emptyState = entries.isEmpty()
}

/**
 * Back from an entry: shows the pill's last response again. With none kept (it was never loaded
 * or was cleared) the pill loads from the server.
 */
internal fun ContestProfileViewModel.handleWannabeesFromBackEntry(response: ContestEntryResponse?) {
    // Cleared first, so a later call to the loaders above asks the server rather than reusing a
    // kept response.
    backFromEntry = false
    if (response != null) {
        handleWannabeesResponse(response)
    } else {
        handlePillsDataLoad()
    }
}

private fun ContestProfileViewModel.setNoConnection(place: String) {
    context?.getViewModel<HomeActivityViewModel>()?.apply {
        // Tags where connectivity was lost, so the offline screen knows which call to retry.
        placeInternet = place
        internetConnection = false
    }
}
