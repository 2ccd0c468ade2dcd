/*
 * Context helpers for connectivity and messages. isOnline asks the ConnectivityManager whether the
 * active network offers internet. handleNoInternet clears the home view model's connection flag,
 * and longToast shows a long toast.
 */
package com.evrerio.us.core.context

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.Toast
import com.evrerio.us.viewModels.home.HomeActivityViewModel

fun Context.isOnline(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // No active network, or no capabilities for it, counts as offline.
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

/** Shows the home screen's offline state. */
fun Context.handleNoInternet() {
    getViewModel(HomeActivityViewModel::class.java).internetConnection = false
}

fun Context.longToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}
