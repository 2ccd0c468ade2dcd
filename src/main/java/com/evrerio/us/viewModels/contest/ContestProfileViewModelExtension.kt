/*
 * Extension functions that drive the contest profile screen's tab and pill state and fetch the
 * contest it shows. handlePillSelection only records the chosen pill and maps it to a tab index
 * and a sub-pill index. handlePillsDataLoad maps the same currentPill to those indices, calls the
 * matching entry loader and clears loading at the end. It reads parlayContest, which
 * loadContestParlay stores on success before running its optional callback.
 */
package com.evrerio.us.viewModels.contest

import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.models.ContestParlayResponse
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * A NONE pill leaves currentPill as it was, so the switch reapplies the previous choice. For
 * example, NONE after WANNABEES_BUSTED sets tab 1 and wannabePillSelected 1 again. The tabs used
 * are 0 for leaderboard, 1 for wannabees and 2 for chat.
 */
fun ContestProfileViewModel.handlePillSelection(
    pill : ContestProfileScreenPills
) {
    if (pill != ContestProfileScreenPills.NONE) {
        currentPill = pill
    }
    // Each FROM_NOTIFICATION_ value maps to the same tab and pill index as its plain counterpart.
    // Only NONE reaches the else branch, which changes nothing.
    when (currentPill) {
        ContestProfileScreenPills.WANNABEES_STILL_ALIVE -> {
            tab = 1
            wannabePillSelected = 0
        }
        ContestProfileScreenPills.WANNABEES_BUSTED -> {
            tab = 1
            wannabePillSelected = 1
        }
        ContestProfileScreenPills.WANNABEES_MY_ENTRIES -> {
            tab = 1
            wannabePillSelected = 3
        }
        ContestProfileScreenPills.LEADERBOARD_ALL -> {
            tab = 0
            leaderboardPillSelected = 0
        }
        ContestProfileScreenPills.LEADERBOARD_MY_ENTRIES -> {
            tab = 0
            leaderboardPillSelected = 2
        }
        ContestProfileScreenPills.CHAT -> {
            tab = 2
            // No data is loaded for chat here; this only flags the auxiliary loading state.
            loadingAux = true
        }
        ContestProfileScreenPills.FROM_NOTIFICATION_WANNABEES_STILL_ALIVE -> {
            tab = 1
            wannabePillSelected = 0
        }
        ContestProfileScreenPills.FROM_NOTIFICATION_WANNABEES_BUSTED -> {
            tab = 1
            wannabePillSelected = 1
        }
        ContestProfileScreenPills.FROM_NOTIFICATION_WANNABEES_MY_ENTRIES -> {
            tab = 1
            wannabePillSelected = 3
        }
        ContestProfileScreenPills.FROM_NOTIFICATION_LEADERBOARD_ALL -> {
            tab = 0
            leaderboardPillSelected = 0
        }
        ContestProfileScreenPills.FROM_NOTIFICATION_LEADERBOARD_MY_ENTRIES -> {
            tab = 0
            leaderboardPillSelected = 2
        }
        ContestProfileScreenPills.FROM_NOTIFICATION_CHAT -> {
            tab = 2
            loadingAux = true
        }
        else -> {}
    }
}

/**
 * The flags are reset first and then set per pill, so leftover state from an earlier pill does not
 * carry over. Chat cases set loadingAux back to true after the reset above.
 */
fun ContestProfileViewModel.handlePillsDataLoad() {
    emptyState = false
    loadingAux = false
    // pillsGroup.first() throws if the list is empty, so pillsGroup must hold at least one pill.
    // The first pill is disabled once the contest is settled.
    if (parlayContest.isSettled) {
        pillsGroup.first().isEnabled = false
        alive = false
    }else{
        pillsGroup.first().isEnabled = true
        alive = true
    }
    // The alive value set above is only a default; every branch except NONE and the chat cases
    // overrides it.
    when (currentPill) {
        ContestProfileScreenPills.WANNABEES_STILL_ALIVE -> {
            tab = 1
            wannabePillSelected = 0
            alive = true
            if (!parlayContest.isSettled) {
                loadStillAliveEntries(parlayContest.id)
            }else{
                // A settled contest has no still-alive entries, so the pill is switched to busted
                // and the whole function runs again. The recursion stops after one step because
                // the busted branch never recurses.
                currentPill = ContestProfileScreenPills.WANNABEES_BUSTED
                handlePillsDataLoad()
            }
        }
        ContestProfileScreenPills.WANNABEES_BUSTED -> {
            tab = 1
            wannabePillSelected = 1
            alive = false
            loadBustedEntries()
        }
        ContestProfileScreenPills.WANNABEES_MY_ENTRIES -> {
            tab = 1
            wannabePillSelected = 3
            alive = false
            loadUserEntries()
        }
        ContestProfileScreenPills.LEADERBOARD_ALL -> {
            tab = 0
            leaderboardPillSelected = 0
            alive = false
            loadLeaderboards()
            // The instructions flag is shown for the full leaderboard and hidden for the user's
            // own entries.
            instructions = true
        }
        ContestProfileScreenPills.LEADERBOARD_MY_ENTRIES -> {
            tab = 0
            leaderboardPillSelected = 2
            alive = false
            loadUserEntries()
            instructions = false
        }
        ContestProfileScreenPills.CHAT -> {
            tab = 2
            loadingAux = true
        }
        ContestProfileScreenPills.FROM_NOTIFICATION_WANNABEES_STILL_ALIVE -> {
            tab = 1
            wannabePillSelected = 0
            alive = true
            if (!parlayContest.isSettled) {
                loadStillAliveEntries(parlayContest.id)
            }else{
                currentPill = ContestProfileScreenPills.WANNABEES_BUSTED
                handlePillsDataLoad()
            }
        }
        ContestProfileScreenPills.FROM_NOTIFICATION_WANNABEES_BUSTED -> {
            tab = 1
            wannabePillSelected = 1
            alive = false
            loadBustedEntries()
        }
        ContestProfileScreenPills.FROM_NOTIFICATION_WANNABEES_MY_ENTRIES -> {
            tab = 1
            wannabePillSelected = 3
            alive = false
            loadUserEntries()
        }
        ContestProfileScreenPills.FROM_NOTIFICATION_LEADERBOARD_ALL -> {
            tab = 0
            leaderboardPillSelected = 0
            alive = false
            loadLeaderboards()
            instructions = true
        }
        ContestProfileScreenPills.FROM_NOTIFICATION_LEADERBOARD_MY_ENTRIES -> {
            tab = 0
            leaderboardPillSelected = 2
            alive = false
            loadUserEntries()
            instructions = false
        }
        // With NONE, only the reset flags and the final loading = false take effect.
        ContestProfileScreenPills.NONE -> {
            // nothing here
        }
        ContestProfileScreenPills.FROM_NOTIFICATION_CHAT -> {
            loadingAux = true
            tab = 2
        }
    }
    // This runs after the chosen loader call returns, on every path.
    loading = false
}

fun ContestProfileViewModel.loadContestParlay(
    id: Int,
    action: (() -> Unit)? = null
) {
    // If context is null, homeVm is null too and every connectivity flag update below is skipped.
    val homeVm = context?.getViewModel(HomeActivityViewModel::class.java)
    // This stays false unless the success path stores a contest; being offline, a null response,
    // failure or null data all leave it false.
    contestLoadFinished = false
    // Each call gets a new job that is not linked to any other scope, so overlapping calls run
    // independently.
    val job = SupervisorJob()
    CoroutineScope(Dispatchers.Main + job).launch {
        val apiClient: ApiClient? = doWhenOnline(
            whenOffline = {
                homeVm?.placeInternet = "leader"
                homeVm?.internetConnection = false
            }
        )
        // A null client means no request is made; only the offline callback above has run.
        if (apiClient != null) {
            val response: Response<ContestParlayResponse>? = apiClient.getContestParlay(id)
            if (response != null) {
                response.result(
                    this@loadContestParlay,
                    onSuccess = { body ->
                        body.data?.let { contest ->
                            homeVm?.internetConnection = true
                            parlayContest = contest
                            // A settled contest hides the make-parlay button.
                            showMakeParlayBtn = !contest.isSettled
                            titleContestName = contest.name
                            // A missing comment count is shown as 0.
                            numComments = contest.numComments ?: 0
                            // The callback runs before contestLoadFinished becomes true, so it
                            // still sees false.
                            action?.invoke()
                            contestLoadFinished = true
                        }
                    }
                )
            }
        }
    }
}
