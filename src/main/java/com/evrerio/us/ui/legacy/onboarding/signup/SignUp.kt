/*
 * Shows the legacy view-based sign-up layout inside Compose while the home view model reports a
 * connection, and a no-connection screen otherwise. The inflated binding is kept in a local
 * variable that the back handler and the confirmation callback both read, so each has a fallback
 * for when it is still null. Confirming the dialog either opens the promo code step, when the view
 * model reports a bonus, or submits the form through signUp.
 */
package com.evrerio.us.ui.legacy.onboarding.signup

import android.view.View
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.compose.ui.window.DialogProperties
import com.evrerio.us.core.R
import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.legacy.databinding.ActivitySignUpBinding
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.no_connection.NoConnection
import com.evrerio.us.utils.AdjustTrack
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.viewModels.sign.SignUpViewModel

@Composable
fun SignUp() {
    val context = LocalContext.current
    // Assigned inside the AndroidViewBinding update block; null before inflation or while offline.
    var binding: ActivitySignUpBinding? = null
    val signUpVM = getVM<SignUpViewModel>()
    val activityHomeVm = getVM<HomeActivityViewModel>()
    (context as WannaAbstractActivity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

    if (activityHomeVm.internetConnection) {
        // The update block runs after inflation and again on recomposition, and that is where the
        // binding is stored and initSignUp is applied to it.
        AndroidViewBinding(factory = ActivitySignUpBinding::inflate, update = {
            binding = this
            initSignUp(this, context)
        })
    } else {
        NoConnection()
    }
    // Always enabled, so system back never reaches the default handling: with a binding, the
    // sign-up back action decides what happens; without one, the screen is popped.
    BackHandler(true) {
        val actionBtnSignUp = ActionBtnSignUp()
        binding?.let { actionBtnSignUp.setBackActionSignUp(context, it) } ?: context.popBack()
    }
    ConfirmSignUpDialog(onConfirm = {
        val binding = binding ?: return@ConfirmSignUpDialog
        if (signUpVM.isBonus()) {
            // With a bonus, the form and address sections are swapped for the promo code panel
            // instead of submitting right away.
            context.hideKeyboard()
            setCurrent(2)
            binding.signUpFields.root.visibility = View.GONE
            binding.signUpAddress.root.visibility = View.GONE
            binding.llPromoCode.visibility = View.VISIBLE
            binding.headerTxt.text = context.getString(R.string.promo_code)
        } else signUp(context, binding)
    })
}

@Composable
fun ConfirmSignUpDialog(onConfirm: () -> Unit) {
    val confirmSignUpVM = getVM<SignUpViewModel>()

    // Visibility depends only on the view model flag; the empty dismiss request and
    // dismissOnClickOutside = false mean only the two buttons can close the dialog.
    if (confirmSignUpVM.confirmDialogVisible) {
        val dialogProperties = DialogProperties(dismissOnClickOutside = false)

        // The confirm slot, labelled edit, only hides the dialog so the user can keep editing; the
        // dismiss slot, labelled yes, tracks an event, hides the dialog and then calls onConfirm.
        AlertDialog(
            onDismissRequest = { },
            confirmButton = {
                TextButton(onClick = {
                    confirmSignUpVM.confirmDialogVisible = false
                }
                ) { Text(stringResource(R.string.signup_confirm_edit)) }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        AdjustTrack.trackEvent("c5640e")
                        confirmSignUpVM.confirmDialogVisible = false
                        onConfirm()
                    },
                    modifier = Modifier.testTag("SIGN_IN_CONFIRM")
                ) { Text(stringResource(R.string.signup_confirm_yes)) }
            },
            title = { Text(stringResource(R.string.signup_confirm_title)) },
            text = { Text(stringResource(R.string.signup_confirm_text)) },
            properties = dialogProperties,
        )
    }
}
