package com.evrerio.us.viewModels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.profile.UserParlay
import com.evrerio.us.models.profile.UserProfile
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The profile on display (the own one on the home tab, another user's from search or chat) and
 * that user's parlays.
 */
@HiltViewModel
class UserProfileViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    constructor() : this(null)

    /** The id of the user whose profile is shown. */
    var userId by mutableIntStateOf(0)

    var user by mutableStateOf<UserProfile?>(null)

    var parlays: List<UserParlay> = listOf()

    /** How many of [parlays] are shown; set after the list so it never exceeds its size. */
    var parlaysLoaded by mutableIntStateOf(0)

    var parlaysComplete by mutableStateOf(false)

    /** The wallet's "withdrawable balance" explanation. */
    var showWithdrawAlert by mutableStateOf(false)

    /** True when the profile on display is the signed-in user's. */
    val isOwnProfile: Boolean
        get() = userId != 0 && userId == prefs?.userID

    fun getUser(userId: Int) {
        // Set before the request, so isOwnProfile and the check on the answer use the new id at
        // once.
        this.userId = userId
        val homeVM = context?.getViewModel(HomeActivityViewModel::class.java)
        modelScope.launch {
            // Offline, the home screen is told which call "Try again" has to repeat.
            val client = doWhenOnline(whenOffline = {
                homeVM?.internetConnection = false
                homeVM?.placeInternet = "user"
            }) ?: return@launch
            client.getUserProfile(userId)?.result(this@UserProfileViewModel, onSuccess = {
                homeVM?.internetConnection = true
                // An answer for a profile that is no longer on display is dropped.
                if (this@UserProfileViewModel.userId == userId) user = it.data
            })
        }
    }

    /** The parlays of the user on display. */
    fun getParlays() {
        // The id is taken now; an answer arriving after another profile opened is dropped below.
        val id = userId
        // 0 means no profile is on display.
        if (id == 0) return
        parlaysComplete = false
        modelScope.launch {
            val client = doWhenOnline() ?: return@launch
            client.getUserParlays(id)?.result(this@UserProfileViewModel, onSuccess = {
                if (userId == id) {
                    parlays = it.results
                    parlaysLoaded = parlays.size
                    parlaysComplete = true
                }
            })
        }
    }

    /** Forgets the last profile, so another user's data never shows while the next one loads. */
    fun clearUserInfo() {
        user = null
        // The count is zeroed before the list is emptied, keeping parlaysLoaded within the list's
        // size.
        parlaysLoaded = 0
        parlays = listOf()
        parlaysComplete = false
    }

    // the signed-in user's wallet figures
    /**
     * Refreshes the balance, the withdrawable part and the entry tickets: into prefs (userBalance,
     * withdrawAmount) and onto the home model (userAmountBalance, userEntryTickets). Offline or on
     * an error the stored figures stay as they are.
     */
    fun getUserBalance(userId: Int) {
        // A new scope on the main thread for each call, rather than modelScope; nothing here
        // cancels it.
        CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
            // Offline, nothing is asked.
            val client = doWhenOnline() ?: return@launch
            client.getUserBalance(userId)?.result(this@UserProfileViewModel, onSuccess = { wallet ->
                prefs?.userBalance = wallet.balance
                prefs?.withdrawAmount = wallet.withdrawable
                context?.getViewModel(HomeActivityViewModel::class.java)?.apply {
                    userAmountBalance = wallet.balance
                    userEntryTickets = wallet.entryTickets
                }
            })
        }
    }
}
