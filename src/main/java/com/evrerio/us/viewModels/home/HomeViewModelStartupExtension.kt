package com.evrerio.us.viewModels.home

import com.evrerio.us.BuildConfig
import com.evrerio.us.ui.components.chat.compose_chat.UpdateViewModel

/**
 * Runs at the start and after a log-in: reads the session, checks that this version is still
 * supported (else the update screen opens) and whether a newer one exists (the drawer offers it).
 */
fun HomeActivityViewModel.startup() {
    initViewModel()
    checkCurrentVersion { }
    // A plain string comparison: any difference from the built VERSION_NAME, older or newer, sets
    // requiresUpdate.
    checkLatestVersion { latest ->
        context?.getViewModel(UpdateViewModel::class.java)?.requiresUpdate = latest.version != BuildConfig.VERSION_NAME
    }
}
