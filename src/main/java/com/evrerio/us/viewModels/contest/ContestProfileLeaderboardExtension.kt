/*
 * Loads leaderboard data for the contest profile. After returning from an entry it reuses the
 * cached last response; otherwise it resets paging and fetches the contest's leaderboard, caching
 * the body before handling it.
 */
package com.evrerio.us.viewModels.contest

import com.evrerio.us.core.context.result
import com.evrerio.us.viewModels.home.HomeActivityViewModel

internal fun ContestProfileViewModel.loadLeaderboards() {
    if (backFromEntry) {
        handleWannabeesFromBackEntry(leaderboardAllLastResponse)
    } else {
        // The paging cursor and count restart so that loadNext pages from the first page again.
        next = ""
        itemsEntriesCount = 0
        load(true) {
            doWhenOnline(
                whenOffline = {
                    context?.getViewModel<HomeActivityViewModel>()?.apply {
                        placeInternet = "leader"
                        internetConnection = false
                    }
                }
            )?.getLeaderboard(parlayContest.id)?.result(this, onSuccess = { body ->
                leaderboardAllLastResponse = body
                handleWannabeesResponse(body)
            })
        }
    }
}
