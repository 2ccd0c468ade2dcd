package com.evrerio.us.viewModels

import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

/**
 * Listed by the app's Hilt components; the buzz detail screen itself works on [BuzzViewModel],
 * so nothing calls into this one.
 */
@HiltViewModel
class BuzzDetailViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    /**
     * Builds the model without an api client, prefs or event bus; the two later parameters take
     * their null defaults.
     */
    constructor() : this(null)
}
