package com.evrerio.us.viewModels.home

/** Runs after a log-in: the home screen starts from the new session. */
fun HomeActivityViewModel.startup() {
    initViewModel()
    selectedTab = 0
}
