/*
 * Signs a user in and moves the app into its logged-in state. doLogIn builds a sign-in body from
 * the credentials and the stored push token, then sends it through the client returned by
 * doWhenOnline. On success it stores the session user and access token in prefs, copies the user
 * onto the home view model, resets deposit payment settings and starts home loading. After a delay
 * it navigates home and requests storage permissions. The nested data classes describe shapes of
 * error bodies.
 */
package com.evrerio.us.viewModels

import com.google.gson.annotations.SerializedName
import dagger.hilt.android.lifecycle.HiltViewModel
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.models.UserSignInBody
import com.evrerio.us.models.response.NetworkErrorResponse
import com.evrerio.us.response.UserResponse
import com.evrerio.us.utils.AdjustTrack
import com.evrerio.us.utils.autoupdate.PERMISSIONS_EXTERNAL_STORAGE
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.viewModels.home.startup
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

@HiltViewModel
class LoginViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    /**
     * Passes null for api and leaves prefs and eventBus at their null defaults, which is why prefs
     * and context are reached through safe calls.
     */
    constructor() : this(null)

    /**
     * A missing push token becomes an empty string rather than failing the login; language, device
     * type and build number are fixed values.
     */
    private fun getUserSignInBody(username: String, password: String) = context.let {
        val token = prefs?.getFcmRegistrationToken() ?: ""
        UserSignInBody(
            username = username,
            password = password,
            lang = "en-US",
            deviceToken = token,
            deviceType = "Android",
            buildNumber = "29264-2910"
        )
    }

    /**
     * Returns at once: the request runs in its own main-dispatcher coroutine scope, so it is not
     * cancelled when this view model is cleared.
     */
    fun doLogIn(
        username: String,
        password: String,
        onError: ((NetworkErrorResponse) -> Unit)? = null
    ) {
        // Fetched before the request so the offline block can record on the home model that the
        // connection was lost during login.
        val homeModel = context?.getViewModel(HomeActivityViewModel::class.java)
        val user = getUserSignInBody(username, password)
        context?.hideKeyboard()

        CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
            // A null client ends the attempt here without calling onError.
            val client = doWhenOnline {
                homeModel?.internetConnection = false
                homeModel?.placeInternet = "login"
            } ?: return@launch

            // On failure, onError gets the server's error body, or one made from the status when
            // the body can't be read.
            client.signInUser(user)?.result(viewModel = this@LoginViewModel, onSuccess = { response ->
                if (prefs?.getFirstLogin() != true) {
                    // Runs only while getFirstLogin is not true, so the first-login event is
                    // tracked once until that stored flag is cleared.
                    prefs?.setFirstLogin()
                    AdjustTrack.trackEvent("26qycc")
                }
                AdjustTrack.trackEvent("teh45i")
                val homeVM = context?.getViewModel(HomeActivityViewModel::class.java)
                hideKeyboard()
                prefs?.sessionUser = response.user
                // A user no longer eligible (the match was used) loses the match taken in the popup.
                if (response.user.isDepositMatchEligible == false) prefs?.depositMatch = null
                prefs?.setAccessToken(response.user.token)
                homeVM?.user = response.user
                homeVM?.logged = true
                context?.getViewModel(DepositViewModel::class.java)?.resetPaymentSettings()
                homeVM?.getAmplifyData()
                homeVM?.startup()
                delay(750) {
                    // The deposit match prompt is shown later, after the home screen is up
                    delay(1800) {
                        // Compared with true, so a null eligibility never shows the prompt; the
                        // inner delay starts when the outer one fires, giving a total wait of 750
                        // + 1800.
                        if (response.user.isDepositMatchEligible == true && homeVM != null) {
                            homeVM.showDepositMatch = true
                        }
                    }
                    navigate(Route.HOME)
                    // The storage permission request follows navigation and is skipped when the
                    // context has no launcher.
                    context?.requestPermissionsLauncher?.launch(
                        PERMISSIONS_EXTERNAL_STORAGE
                    )
                }
            }, onError = { error -> onError?.invoke(error) })
        }
    }

    data class ErrorDetail(
        val detail: String? = null
    )

    /**
     * Gson maps the JSON key non_field_errors onto nonFieldErrors; the other fields may be absent.
     */
    data class FieldErrors(
        @SerializedName("non_field_errors")
        val nonFieldErrors: List<String>,
        val errors: List<ErrorDetail>? = null,
        val exception: String? = null,
        val status: Int? = null
    )
}
