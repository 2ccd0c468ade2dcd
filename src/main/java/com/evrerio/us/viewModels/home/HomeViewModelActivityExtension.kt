package com.evrerio.us.viewModels.home

import kotlinx.coroutines.launch

/** Tells the server that the signed-in user is active (the drawer was opened). */
fun HomeActivityViewModel.registerUserActivity() {
    // Nothing is sent while signed out or without prefs.
    if (prefs?.isSessionActive() != true) return
    modelScope.launch {
        doWhenOnline()?.registerUserActivity()
    }
}
