package com.evrerio.us.ui.settings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.R
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.settings.NotificationPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Which push notifications the user receives; each switch is saved as soon as it is flipped.
 */
@HiltViewModel
class NotificationSettingsViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    /**
     * Builds a model with no client, prefs or event bus.
     */
    constructor() : this(null)

    /**
     * Starts from the defaults of NotificationPreferences until the stored settings arrive.
     */
    var preferences by mutableStateOf(NotificationPreferences())

    /** True once the stored settings have been read; the switches are off-limits before. */
    var loaded by mutableStateOf(false)

    private fun networkError() {
        // An empty string is shown if there is no context to read the message from.
        context?.shortToast(context?.getString(R.string.toast_network_error).orEmpty())
    }

    fun getPreferences() {
        modelScope.launch {
            // Null means offline: the toast has been shown and nothing is sent.
            val client = doWhenOnline(whenOffline = { networkError() }) ?: return@launch
            // loaded turns true only on success, and it does so even when the response has no
            // data, in which case the defaults stay. After a failure the switches stay disabled.
            client.getNotificationPreferences()?.result(this@NotificationSettingsViewModel, onSuccess = {
                it.data?.let { stored -> preferences = stored }
                loaded = true
            })
        }
    }

    /** Shows [changed] at once and saves it; a refused or failed save puts the old values back. */
    fun update(changed: NotificationPreferences) {
        // Captured before the optimistic change so that every failure path can restore it.
        val previous = preferences
        preferences = changed
        modelScope.launch {
            // Offline means the request is never sent, so the switch snaps back at once.
            val client = doWhenOnline(whenOffline = {
                preferences = previous
                networkError()
            }) ?: return@launch
            // When the server returns stored values, they replace the local ones, so the screen
            // ends up showing what was actually saved.
            client.updateNotificationPreferences(changed)?.result(this@NotificationSettingsViewModel, onSuccess = {
                it.data?.let { stored -> preferences = stored }
            }, onError = {
                preferences = previous
                context?.shortToast(it.message())
            })
        }
    }
}
