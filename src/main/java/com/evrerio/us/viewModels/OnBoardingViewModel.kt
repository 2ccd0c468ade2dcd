package com.evrerio.us.viewModels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

/** Model of the sign-in popup, the splash screen and the full-experience dialog. */
@HiltViewModel
class OnBoardingViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    constructor() : this(null)

    /** The full-experience dialog over the home screen. */
    var fullExperienceVisible by mutableStateOf(false)

    /**
     * Stays true after the dialog is hidden, so continueAsGuest shows it at most once for this
     * model.
     */
    private var fullExperienceShown = false

    /** A signed-out user left the sign-in popup to look around: tell them once what signing up gives. */
    fun continueAsGuest() {
        if (!fullExperienceShown) {
            fullExperienceShown = true
            fullExperienceVisible = true
        }
    }
}
