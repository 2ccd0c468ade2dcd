/*
 * Helpers for the contest profile view model: paging further entries, checking whether a contest
 * is still available, and showing a contest in-app popup. Each network call goes through
 * doWhenOnline, and the offline path in checkContestAvailability flags the home view model's
 * connection state.
 */
package com.evrerio.us.viewModels.contest

import com.evrerio.us.core.context.result
import com.evrerio.us.viewModels.InAppPopupViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal fun ContestProfileViewModel.loadNext() {
    // An empty cursor means there is no further page, so nothing is requested.
    if (next.isNotEmpty()) {
        CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
            doWhenOnline()?.getEntriesNextPage(next)?.result(this@loadNext, onSuccess = { body ->
                next = body.next ?: ""
                body.data.entries?.apply {
                    entries.addAll(this)
                    // The running count drives the paging limit below.
                    itemsEntriesCount += size
                }

                // Outside the "my entries" pills, keep paging only once at least 100 entries are loaded
                if (!(currentPill == ContestProfileScreenPills.WANNABEES_MY_ENTRIES || currentPill == ContestProfileScreenPills.LEADERBOARD_MY_ENTRIES)) {
                    // For example, with 60 entries loaded the cursor becomes empty and paging
                    // stops, while with 120 it keeps the server's next link.
                    next = if (itemsEntriesCount >= 100) body.next ?: "" else ""
                }
            })
        }
    }
}

internal fun ContestProfileViewModel.checkContestAvailability(
    id: Int,
    action: (() -> Unit)? = null
) {
    CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
        doWhenOnline(
            whenOffline = {
                context?.getViewModel<HomeActivityViewModel>()?.apply {
                    placeInternet = "makeParlay"
                    internetConnection = false
                }
            }
        )?.checkContestAvailability(id)?.result(
            this@checkContestAvailability,
            onSuccess = { action?.invoke() }, onError = { body ->
            loading = false
            body?.let {
                // Loading is reset on any error, but only a non-null error body stores its data
                // and shows the closed-contest dialog.
                errorData = it.data
                showContestClosedDialog = true
            }
        })
    }
}

fun ContestProfileViewModel.loadContestInAppPopup(
    slug: String,
    action: (() -> Unit)? = null
) {
    // The popup is requested only for an active session with a context, and action runs from the
    // popup loader's callback.
    if (prefs?.isSessionActive() == true) {
        context?.let {
            InAppPopupViewModel.loadSpecificPopup(
                slug, parameters = mapOf(
                    "contest_parlay_id" to forPopupsContestId.toString()
                ),
                context = it
            ) {
                action?.invoke()
            }
        }
    }
}
