/*
 * Holds no state or methods of its own; the personal information screen gets only what
 * WannaAbstractViewModel provides.
 */
package com.evrerio.us.viewModels

import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

/**
 * The model of the personal information screen (PersonalInformationActivity).
 */
@HiltViewModel
class PersonalInfoViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    /**
     * The no-argument constructor passes a null api, leaving prefs and eventBus null by default.
     */
    constructor() : this(null)
}
