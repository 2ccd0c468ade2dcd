package com.evrerio.us.viewModels.referrals

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.R
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.referrals.ReferralInfo
import com.evrerio.us.models.referrals.ReferredUser
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The user's referral code and results (invite friends) and the list of referred users (details),
 * loaded page by page.
 */
@HiltViewModel
class ReferralsViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    constructor() : this(null)

    var referralInfo by mutableStateOf<ReferralInfo?>(null)

    /** True once the first page of details has been answered. */
    var loadComplete by mutableStateOf(false)

    /** True when nobody signed up with the code yet. */
    var detailsEmptyState by mutableStateOf(false)

    /** A new list state for every first page, so a new list starts at the top. */
    val lazyListState: MutableState<LazyListState> = mutableStateOf(LazyListState())

    /**
     * Only ever replaced, never changed in place; itemsLoaded is the state that makes the screen
     * redraw.
     */
    var referredUsers: List<ReferredUser> = listOf()

    /** How many of [referredUsers] are shown; set after the list so it never exceeds its size. */
    var itemsLoaded by mutableIntStateOf(0)

    /**
     * Guards loadNext so only one page request runs at a time.
     */
    var loadingNext by mutableStateOf(false)

    /** The URL of the next page of details; null on the last page. */
    private var nextPage: String? = null

    private fun networkError() {
        context?.shortToast(context?.getString(R.string.toast_network_error).orEmpty())
    }

    fun getReferralInfo() {
        modelScope.launch {
            val client = doWhenOnline(whenOffline = { networkError() }) ?: return@launch
            client.getReferralInfo()?.result(this@ReferralsViewModel, onSuccess = {
                referralInfo = it.data
            })
        }
    }

    fun getReferralDetails() {
        // Cleared before the request so the screen waits for this first page; an unsuccessful
        // answer leaves it false.
        loadComplete = false
        modelScope.launch {
            val client = doWhenOnline(whenOffline = { networkError() }) ?: return@launch
            client.getReferralDetails()?.result(this@ReferralsViewModel, onSuccess = {
                referredUsers = it.results
                itemsLoaded = referredUsers.size
                nextPage = it.next
                detailsEmptyState = referredUsers.isEmpty()
                lazyListState.value = LazyListState()
                loadComplete = true
            })
        }
    }

    /** Appends the next page; does nothing while a page is loading or after the last one. */
    fun loadNext() {
        // Checked first: after the last page loadingNext is never set.
        val url = nextPage ?: return
        if (loadingNext) return
        // Set before launching, so a second call in the same frame returns at the check above.
        loadingNext = true
        modelScope.launch {
            try {
                val client = doWhenOnline() ?: return@launch
                // Example: 20 users shown and a page of 20 gives itemsLoaded 40.
                client.getReferralDetailsPage(url)?.result(this@ReferralsViewModel, onSuccess = {
                    referredUsers = referredUsers + it.results
                    itemsLoaded = referredUsers.size
                    nextPage = it.next
                })
            } finally {
                // The finally clears the flag on every exit: offline, a null response, a failed
                // request or a throw.
                loadingNext = false
            }
        }
    }
}
