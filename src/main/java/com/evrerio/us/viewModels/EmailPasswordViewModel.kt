/*
 * Validates the e-mail and password change forms on the device, then sends them to the server.
 * Failures show through errorMessage and showError. Each method clears the shown error, stops at
 * the first failing check and hides the keyboard before the request. On success it toasts and pops
 * back; an e-mail change also updates the stored session user's address. passwordRules gives one
 * flag per rule for the screen's checklist, and changePassword needs every flag true.
 */
package com.evrerio.us.viewModels

import android.util.Patterns
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.R
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.settings.ChangeEmailBody
import com.evrerio.us.models.settings.ChangePasswordBody
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

/** The rules a new password must meet, in the order the screen lists them. */
fun passwordRules(password: String): List<Boolean> = listOf(
    password.length >= 8,
    password.any { it.isLowerCase() },
    password.any { it.isUpperCase() },
    password.any { it.isDigit() }
)

/**
 * Change of the account's e-mail address and of its password; both are confirmed with the
 * current password.
 */
@HiltViewModel
class EmailPasswordViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    constructor() : this(null)

    // The text of the error area; showError decides whether it is visible.
    var errorMessage by mutableStateOf("")

    var showError by mutableStateOf(false)

    // Sets the message before the flag, so the error area never appears with the previous text.
    private fun showError(message: String) {
        errorMessage = message
        showError = true
    }

    // Gives an empty string when no context is attached.
    private fun text(id: Int): String = context?.getString(id).orEmpty()

    /** Clears what an earlier visit left on screen. */
    override fun reset() {
        errorMessage = ""
        showError = false
    }

    fun changeEmail(email: String, password: String) {
        // Hides an earlier error so only this attempt's outcome is shown.
        showError = false
        val newEmail = email.trim()
        if (!Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
            showError(text(R.string.enter_valid_email))
            return
        }
        // The password is used untrimmed, exactly as typed.
        if (password.isEmpty()) {
            showError(text(R.string.enter_current_password))
            return
        }
        hideKeyboard()
        load {
            val client = doWhenOnline(whenOffline = {
                showError(text(R.string.toast_network_error))
            }) ?: return@load
            client.changeEmail(ChangeEmailBody(newEmail, password))?.result(this, onSuccess = {
                prefs?.sessionUser = prefs?.sessionUser?.copy(email = newEmail)
                context?.shortToast(text(R.string.email_updated))
                context?.popBack()
            }, onError = {
                showError(it.message())
            })
        }
    }

    fun changePassword(current: String, new: String, confirm: String) {
        showError = false
        if (current.isEmpty()) {
            showError(text(R.string.enter_current_password))
            return
        }
        // For "abcdefgh" the rules give [true, true, false, false], so this stops; "Abcdefg1"
        // passes all four.
        if (passwordRules(new).contains(false)) {
            showError(text(R.string.password_rules_not_met))
            return
        }
        // The confirmation is compared only after the rules pass, so a weak password reports the
        // rules first.
        if (new != confirm) {
            showError(text(R.string.passwords_do_not_match))
            return
        }
        hideKeyboard()
        load {
            // Offline, the network error appears in the same error area instead of a toast.
            val client = doWhenOnline(whenOffline = {
                showError(text(R.string.toast_network_error))
            }) ?: return@load
            client.changePassword(ChangePasswordBody(current, new))?.result(this, onSuccess = {
                context?.shortToast(text(R.string.password_updated))
                context?.popBack()
            }, onError = {
                showError(it.message())
            })
        }
    }
}
