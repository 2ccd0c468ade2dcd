package com.evrerio.us.viewModels.sign

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.getViewModel
import com.evrerio.us.core.context.longToast
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.response.SuccessResponse
import com.evrerio.us.response.SignUpBody
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/** State of the sign-up form (filled by initSignUp's field watchers) and the sign-up request. */
@HiltViewModel
class SignUpViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    constructor() : this(null)

    /** The "is your information correct?" dialog before the account is created. */
    var confirmDialogVisible by mutableStateOf(false)

    /** The user said they have a promo code: the promo-code step comes before the request. */
    var bonus = false

    /** Date of birth as typed, MM/DD/YYYY. */
    var dateOfBirth = ""

    /** The option picked in the form's selector (gender). */
    var selectedOption = ""

    var promoCodeText = ""

    /**
     * Empties the form so a new sign-up starts from nothing.
     */
    override fun reset() {
        confirmDialogVisible = false
        bonus = false
        dateOfBirth = ""
        selectedOption = ""
        promoCodeText = ""
    }

    fun isBonus(): Boolean = bonus

    fun getDeviceId(): String = prefs?.deviceId ?: ""

    /** The date of birth as yyyy-MM-dd, or "" while it is not a whole valid date. */
    fun getDateClean(): String {
        // Lenient off: "02/30/2000" fails to parse instead of rolling over into March.
        val typed = SimpleDateFormat("MM/dd/yyyy", Locale.US).apply { isLenient = false }
        return try {
            // parse ignores trailing text, so the length check rejects e.g. "01/05/2000x"; it also
            // requires two-digit month and day.
            if (dateOfBirth.length != 10) return ""
            val date = typed.parse(dateOfBirth) ?: return ""
            // Example: "01/05/2000" gives "2000-01-05".
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)
        } catch (e: Exception) {
            ""
        }
    }

    fun getSelectedValue(): String = selectedOption

    /** The push registration token stored at start / log-in. */
    fun getFirebaseId(): String = prefs?.getFcmRegistrationToken() ?: ""

    fun getPromoCode(): String = promoCodeText.trim()

    /**
     * Sends the sign-up. [onResult] gets the server's answer (status 201 once the account is
     * created) or, on failure, the error's status and message, which is also shown as a toast.
     * Offline, the home screen shows its offline state with the retry key "signUp".
     */
    fun signUp(context: Context, body: SignUpBody, onResult: (SuccessResponse) -> Unit) {
        val homeVM = context.getViewModel(HomeActivityViewModel::class.java)
        // Set before the coroutine starts, so the home screen shows loading at once.
        homeVM.loading = true
        modelScope.launch {
            val api = doWhenOnline {
                homeVM.internetConnection = false
                homeVM.placeInternet = "signUp"
            } ?: return@launch
            val response = api.signUpUser(body)
            // Cleared as soon as any response arrives, before either callback runs.
            homeVM.loading = false
            response?.result(this@SignUpViewModel, onSuccess = { onResult(it) }, onError = { error ->
                context.longToast(error.message())
                onResult(SuccessResponse(error.status, error.message()))
            })
        }
    }
}
