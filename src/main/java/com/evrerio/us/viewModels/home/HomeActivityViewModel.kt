/*
 * Holds the home screen's shared state as Compose state: tab selection, drawer, connectivity
 * flags, signed-in user, balance and the notifications list. Other view models reach it through
 * the context: the contest profile and sign-up set internetConnection and placeInternet on it when
 * offline, and extension functions such as getNotifications and startup fill it. initViewModel
 * reads the session from prefs, and getAmplifyData reads a raw resource into amplifyConfiguration.
 */
package com.evrerio.us.viewModels.home

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.navigation.NavHostController
import com.evrerio.us.R
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.User
import com.evrerio.us.models.response.Notification
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.greenrobot.eventbus.EventBus

@HiltViewModel
class HomeActivityViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    /**
     * Passes a null api, so prefs and eventBus take their null defaults and every prefs?. read
     * yields null.
     */
    constructor() : this(null)

    /**
     * Must be assigned before its first read; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var homeNavigatorController: NavHostController

    lateinit var pagerState: PagerState

    /** The home tabs: unselected and selected icon of each. */
    val sectionsList = listOf(
        R.drawable.home_unselected to R.drawable.home_selected,
        R.drawable.home_moneyboard_unselected to R.drawable.home_moneyboard_selected,
        R.drawable.home_buzz_unselected to R.drawable.home_buzz_selected,
        R.drawable.home_notifications_unselected to R.drawable.home_notifications_selected,
        R.drawable.home_profile_unselected to R.drawable.home_profile_selected
    )

    /**
     * Index into sectionsList; 0 is the first pair, the home icons.
     */
    var selectedTab by mutableIntStateOf(0)

    /**
     * SupervisorJob keeps one failing child from cancelling the others in this scope.
     */
    val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    val drawerState = DrawerState(DrawerValue.Closed)

    /**
     * Set false together with placeInternet when a call finds no connection; getNotifications sets
     * it back to true on success.
     */
    var internetConnection by mutableStateOf(true)

    /** Which call to run again when "Try again" is tapped on the offline screen. */
    var placeInternet by mutableStateOf("")

    var user by mutableStateOf<User?>(null)

    var logged by mutableStateOf(false)

    var showDepositMatch by mutableStateOf(false)

    var userAmountBalance by mutableDoubleStateOf(0.0)

    var userEntryTickets by mutableIntStateOf(0)

    /** Reads the signed-in session kept in prefs. */
    override fun initViewModel() {
        user = prefs?.sessionUser
        // The == true turns a null prefs into false.
        logged = prefs?.isSessionActive() == true
    }

    /** Reads the chat service's configuration that ships with the app. */
    fun getAmplifyData() {
        // use closes the reader once the whole file is read; with no context the value stays null.
        amplifyConfiguration = context?.resources?.openRawResource(R.raw.amplifyconfiguration)
            ?.bufferedReader()?.use { it.readText() }
    }

    var amplifyConfiguration: String? = null

    // the notifications tab, filled by getNotifications
    val notifications = mutableStateListOf<Notification>()

    /**
     * Set after either a success or an error answer, so it marks an answered request, not a filled
     * list.
     */
    var notificationsLoaded by mutableStateOf(false)
}
