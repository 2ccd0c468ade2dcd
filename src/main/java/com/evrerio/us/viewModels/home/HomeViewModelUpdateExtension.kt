/*
 * Adds two version checks to HomeActivityViewModel. Each launches a main-thread coroutine only
 * when context is non-null, takes a client from doWhenOnline and passes the response through
 * result. checkCurrentVersion sends "2.8" to getSupportedCurrentVersion and, on a 426 error,
 * replaces the current activity with UpdateRequiredActivity. checkLatestVersion only hands a
 * successful response to its callback.
 */
package com.evrerio.us.viewModels.home

import com.evrerio.us.core.context.result
import com.evrerio.us.response.LatestVersionResponse
import com.evrerio.us.response.VersionResponse
import com.evrerio.us.ui.home.UpdateRequiredActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

fun HomeActivityViewModel.checkCurrentVersion(versionValid: (VersionResponse) -> Unit) {
    with(CoroutineScope(Dispatchers.Main + SupervisorJob())) {
        context?.let { activity ->
            launch {
                // The block given to doWhenOnline sets internetConnection to false and
                // placeInternet to "home". If doWhenOnline or the request yields null, the safe
                // calls skip result, so versionValid is not called.
                doWhenOnline {
                    internetConnection = false
                    placeInternet = "home"
                }?.getSupportedCurrentVersion("2.8")?.let { response ->
                    response.result(
                        viewModel = this@checkCurrentVersion,
                        onSuccess = versionValid,
                        onError = {
                            // The server answers 426 when this version must be updated first.
                            if (it.status == 426) {
                                // Finishing the activity after starting the update screen takes it
                                // off the back stack, so the update screen is what remains.
                                UpdateRequiredActivity.start(activity)
                                activity.finish()
                            }
                        }
                    )
                }
            }
        }
    }
}

fun HomeActivityViewModel.checkLatestVersion(versionValid: (LatestVersionResponse) -> Unit) {
    with(CoroutineScope(Dispatchers.Main + SupervisorJob())) {
        context?.let { _ ->
            launch {
                doWhenOnline {
                    placeInternet = "home"
                    internetConnection = false
                }?.getLatestVersion()?.let { response ->
                    response.result(viewModel = this@checkLatestVersion, onSuccess = versionValid)
                }
            }
        }
    }
}
