/*
 * Shows the legacy login screen: with a connection reported by the home view model it inflates the
 * login view binding, otherwise it shows the no-connection screen. While the screen is composed,
 * the window stops resizing for the soft keyboard. Text watchers on both fields run
 * validateLoginPassword and pass its result to setBtnLogin, so the enter button stays off until
 * the input passes. Enter goes through logInClick, which asks the login view model to log in and
 * shows any error in the binding's compose error slot.
 */
package com.evrerio.us.ui.legacy.onboarding

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.core.content.ContextCompat
import androidx.core.widget.addTextChangedListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.evrerio.us.core.R
import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.legacy.databinding.ActivityLogInBinding
import com.evrerio.us.ui.components.sheets.ErrorToast
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.no_connection.NoConnection
import com.evrerio.us.utils.AdjustTrack
import com.evrerio.us.utils.ViewUtils
import com.evrerio.us.viewModels.LoginViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel

@Composable
fun LogIn() {
    val context = LocalContext.current
    val model = getVM(LoginViewModel::class.java)
    val homeVM = getVM(HomeActivityViewModel::class.java)
    // Keyed on context, this restores ADJUST_RESIZE when the screen leaves composition. The
    // composable body sets ADJUST_NOTHING on every recomposition. Both casts need the context to
    // be a WannaAbstractActivity or they throw.
    DisposableEffect(context) {
        onDispose {
            (context as WannaAbstractActivity).window
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }
    (context as WannaAbstractActivity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    // The token request runs on each recomposition, and remember(model) reuses one listener per
    // model.
    FirebaseMessaging.getInstance().token.addOnCompleteListener(remember(model) {
        OnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@OnCompleteListener
            }
            if (task.result != null) {
                // The token is written only when the model's prefs are present.
                model.prefs?.setFcmRegistrationToken(task.result!!)
            }
        }
    })
    if (homeVM.internetConnection) {
        AndroidViewBinding(ActivityLogInBinding::inflate) {
            // The button starts disabled, and only the text watchers below turn it back on.
            btnEnter.isEnabled = false
            etUsername.setContentDescription("username_test_field")
            etPassword.setContentDescription("password_test_field")
            btnEnter.setContentDescription("login_button")
            // Both watchers read both fields, so editing either one re-checks the pair.
            etUsername.addTextChangedListener(afterTextChanged = {
                setBtnLogin(
                    validateLoginPassword(etUsername.text.toString(), etPassword.text.toString()),
                    btnEnter,
                    context,
                )
            })
            etPassword.addTextChangedListener(afterTextChanged = {
                setBtnLogin(
                    validateLoginPassword(etUsername.text.toString(), etPassword.text.toString()),
                    btnEnter,
                    context,
                )
            })
            backBtnLogin.setOnClickListener {
                context.hideKeyboard()
                context.popBack()
            }
            btnSignUp.setOnClickListener {
                context.navigate(Route.SIGNUP.route)
            }
            // The underline runs from 0 to the string's length, so it covers the whole localized
            // text.
            val content = SpannableString(context.getString(R.string.forgot_password))
            content.setSpan(UnderlineSpan(), 0, content.length, 0)
            btnResetPasswordSign.text = content
            btnResetPasswordSign.setOnClickListener {
                context.navigate(Route.RECOVER.route)
            }
            btnEnter.setOnClickListener {
                logInClick(model, this, it)
            }

            ViewUtils.setColorShadowCard(cardLogin, context)
        }
    } else NoConnection()

}


/**
 * Tracks the event, then logs in with the current field texts. The callback first reads the
 * result's exception as JSON field errors. A null result, a parse failure, a null error list or an
 * empty list all throw, which sends control to the catch branch.
 */
private fun logInClick(
    model: LoginViewModel,
    binding: ActivityLogInBinding,
    view: View,
) {
    AdjustTrack.trackEvent("oxr4db")
    model.doLogIn(
        binding.etUsername.text.toString(),
        binding.etPassword.text.toString(),
    ) {
        try {
            val fieldErrors = Gson().fromJson(it?.exception, LoginViewModel.FieldErrors::class.java)
            // Read the message here so a missing or empty field error falls back to the generic error
            val fieldError = fieldErrors.nonFieldErrors.first()
            binding.errorLogin.visibility = View.VISIBLE
            binding.errorLogin.apply {
                // The compose content is disposed when the view tree's lifecycle is destroyed. The
                // toast's dismiss callback hides the slot again.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    ErrorToast(
                        message = fieldError,
                        true,
                    ) { binding.errorLogin.visibility = View.GONE }
                }
            }
        } catch (e: Exception) {
            binding.errorLogin.visibility = View.VISIBLE
            binding.errorLogin.apply {
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    ErrorToast(
                        message = it?.errors?.first()?.detail ?: "",
                        true,
                    ) { binding.errorLogin.visibility = View.GONE }
                }
            }
        }
    }
}

/**
 * Sets the enabled state and the matching background together: yellow when active, light gray when
 * not.
 */
internal fun setBtnLogin(active: Boolean, btnEnter: TextView, context: Context) {
    btnEnter.isEnabled = active
    if (active)
        btnEnter.background =
            ContextCompat.getDrawable(context, com.evrerio.us.legacy.R.drawable.yellow_round_btn)
    else
        btnEnter.background =
            ContextCompat.getDrawable(context, com.evrerio.us.legacy.R.drawable.light_gray_round_btn)
}

/**
 * Counts UTF-16 chars. For example, "ab" with "12345678" passes, because 2 >= 2 and 8 > 7. A
 * one-char username or a seven-char password fails.
 */
internal fun validateLoginPassword(
    username: String,
    password: String,
) = username.length >= 2 && password.length > 7
