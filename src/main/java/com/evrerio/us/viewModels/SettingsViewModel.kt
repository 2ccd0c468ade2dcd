package com.evrerio.us.viewModels

import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

/**
 * The settings screen: its entries open their own screens; log out ends the session.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    constructor() : this(null)

    /**
     * Tells the server to drop the token, then forgets the session here and returns to the home
     * screen signed out. Offline the session still ends on this device.
     */
    fun logOut() {
        load {
            // A failing server call is caught, so the local sign-out below still happens.
            runCatching { doWhenOnline()?.logOut() }
            // The session is cleared before the home model is initialised again, so it starts
            // signed out.
            prefs?.clearSession()
            context?.getViewModel(HomeActivityViewModel::class.java)?.initViewModel()
            context?.getViewModel(UserProfileViewModel::class.java)?.clearUserInfo()
            context?.popBackStack(Route.HOME.route)
        }
    }
}
