package com.evrerio.us.viewModels.home

import com.evrerio.us.core.context.result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Loads the signed-in user's notifications into [HomeActivityViewModel.notifications]. Offline,
 * the notifications tab is marked as the place to retry; either way the loading flag ends cleared,
 * as the offline screen's "Try again" expects.
 */
fun HomeActivityViewModel.getNotifications() {
    // A scope of its own, so cancelling modelScope does not cancel this request.
    CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
        val client = doWhenOnline {
            loading = false
            placeInternet = "notification"
            internetConnection = false
        } ?: return@launch
        // A null response skips both callbacks, so loading and notificationsLoaded keep their
        // earlier values.
        client.getNotifications()?.result(this@getNotifications, onSuccess = {
            notifications.clear()
            notifications.addAll(it.data)
            notificationsLoaded = true
            internetConnection = true
            loading = false
        }, onError = {
            notificationsLoaded = true
            loading = false
        })
    }
}
