package com.evrerio.us.ui.components.chat.compose_chat

import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

/** Listed among the app's view models; nothing in the app reads a member of it. */
@HiltViewModel
class ReactionsViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    constructor() : this(null)
}
