/*
 * Recovers a password in three calls made in order: validateEmail, validateTempPassword, then
 * setNewPassword. Each wraps one request in load and hands the server's answer to the caller's
 * onSuccess or onError through result. The e-mail is trimmed at every step, so the same address
 * reaches the server each time, while the passwords are sent exactly as typed.
 */
package com.evrerio.us.viewModels.sign

import com.evrerio.us.core.R
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.longToast
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.RecoverPasswordBody
import com.evrerio.us.models.response.NetworkErrorResponse
import com.evrerio.us.models.response.SuccessResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

/**
 * Password recovery: the server sends a temporary password to the e-mail, checks it, then sets the
 * new password.
 */
@HiltViewModel
class RecoverViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    /**
     * With a null api and no prefs, the requests have no client to run on.
     */
    constructor() : this(null)

    fun validateEmail(
        email: String,
        onSuccess: (SuccessResponse) -> Unit,
        onError: (NetworkErrorResponse) -> Unit
    ) {
        // When offline, noConnection shows the toast, the ?. chain yields null and neither
        // callback runs.
        load {
            doWhenOnline { noConnection() }
                ?.recoverPassword(RecoverPasswordBody(email = email.trim()))
                ?.result(this, onSuccess, onError)
        }
    }

    /**
     * The same tempPassword must be passed again to setNewPassword, which sends it alongside the
     * new one.
     */
    fun validateTempPassword(
        email: String,
        tempPassword: String,
        onSuccess: (SuccessResponse) -> Unit,
        onError: (NetworkErrorResponse) -> Unit
    ) {
        load {
            doWhenOnline { noConnection() }
                ?.validateTempPassword(RecoverPasswordBody(email = email.trim(), tempPassword = tempPassword))
                ?.result(this, onSuccess, onError)
        }
    }

    fun setNewPassword(
        email: String,
        tempPassword: String,
        newPassword: String,
        onSuccess: (SuccessResponse) -> Unit,
        onError: (NetworkErrorResponse) -> Unit
    ) {
        load {
            doWhenOnline { noConnection() }
                ?.setNewPassword(
                    RecoverPasswordBody(
                        email = email.trim(),
                        tempPassword = tempPassword,
                        newPassword = newPassword
                    )
                )
                ?.result(this, onSuccess, onError)
        }
    }

    private fun noConnection() {
        // Long toast with the shared network-error text; nothing shows without a context.
        context?.apply { longToast(getString(R.string.toast_network_error)) }
    }
}
