package com.evrerio.us.viewModels.home

/** Runs after a log-in: reads the new session and checks that this version is still supported. */
fun HomeActivityViewModel.startup() {
    initViewModel()
    checkCurrentVersion { }
}
