/*
 * Builds a three-step password recovery screen by inflating a view binding inside Compose and
 * wiring its listeners. Two locals, step and email, are captured by the click listener and move
 * the flow from an email check, to a temporary-password check, to setting a new password. Each
 * step is advanced by a view model success callback that swaps which input groups are visible.
 * Text listeners on the four fields call validatePassword and setBtnLogin to color the rule labels
 * and gate the submit button. validatePassword reads both new-password fields straight from the
 * binding, so any listener can call it.
 */
package com.evrerio.us.ui.legacy.onboarding

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.addTextChangedListener
import com.evrerio.us.core.R
import com.evrerio.us.core.context.longToast
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.legacy.databinding.RecoverPasswordBinding
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.legacy.onboarding.signup.getBlack
import com.evrerio.us.ui.legacy.onboarding.signup.getGray
import com.evrerio.us.ui.legacy.onboarding.signup.getRed
import com.evrerio.us.utils.ViewUtils
import com.evrerio.us.viewModels.sign.RecoverViewModel

@Composable
fun RecoverPassword() {

    val context = LocalContext.current
    val vm = getVM(RecoverViewModel::class.java)
    // Flow steps: "init" (email) -> "temporal" (temporary password) -> "new" (new password)
    var step = "init"
    var email = ""
    // The block runs with the inflated binding as its receiver, so this inside the listeners is
    // the binding handed to validatePassword.
    AndroidViewBinding(factory = RecoverPasswordBinding::inflate) {
        // Submit starts disabled; only the text listeners change its state afterwards, through
        // setBtnLogin.
        btnSubmit.isEnabled = false
        backBtnRecovery.setOnClickListener { context.navigate(Route.LOGIN.route) }
        // Emptying the email field also clears any error left by an earlier failed email check.
        etRecovery.addTextChangedListener(afterTextChanged = { text ->
            setBtnLogin(text.toString().isNotEmpty(), btnSubmit, context)
            if (text.toString().isEmpty()) {
                inputEmailTemporal.error = null
                inputEmailTemporal.isErrorEnabled = false
            }
        })
        etTemporalPassword.addTextChangedListener(afterTextChanged = { text ->
            setBtnLogin(text.toString().isNotEmpty(), btnSubmit, context)
        })
        // Each edit of the new password rechecks every rule, including the match with the confirm
        // field.
        etPasswordRecovery.addTextChangedListener(afterTextChanged = { text ->
            val valid = validatePassword(this, context)
            setBtnLogin(valid, btnSubmit, context)
        })
        // Styling and the enable check run only when both fields have text, so clearing either
        // leaves the previous colors and button state. Example: "Abcdefg1" against "Abcdefg2"
        // tints both fields red and shows the mismatch error.
        etConfirmPassword.addTextChangedListener(afterTextChanged = { text ->
            val newPassword = etPasswordRecovery.text.toString()
            val confirmedPassword = text.toString()
            if (newPassword.isNotEmpty() && confirmedPassword.isNotEmpty()) {
                if (newPassword == confirmedPassword) {
                    DrawableCompat.setTint(etPasswordRecovery.background, getGray(context))
                    DrawableCompat.setTint(etConfirmPassword.background, getGray(context))
                    etPasswordRecovery.setTextColor(getBlack(context))
                    etConfirmPassword.setTextColor(getBlack(context))
                    inputConfirm.error = null
                    inputConfirm.isErrorEnabled = false
                } else {
                    etPasswordRecovery.setTextColor(getRed(context))
                    etConfirmPassword.setTextColor(getRed(context))
                    DrawableCompat.setTint(etPasswordRecovery.background, getRed(context))
                    DrawableCompat.setTint(etConfirmPassword.background, getRed(context))
                    inputConfirm.error = "Passwords do not match"
                    inputConfirm.isErrorEnabled = true
                }
                // validatePassword also compares the two fields, so a mismatch keeps the result
                // false even when all four rules pass.
                val valid = validatePassword(this, context)
                setBtnLogin(valid, btnSubmit, context)
            }
        })
        btnSubmit.setOnClickListener {
            vm.hideKeyboard()
            // step chooses which view model call a tap makes; only success callbacks change it, so
            // a failure keeps the user on the same step.
            when (step) {
                "init" -> {
                    vm.validateEmail(etRecovery.text.toString(), {
                        // Only status 200 advances; any other status shows the response message
                        // under the email field.
                        if (it.status == 200) {
                            // The email is saved before the field is cleared, because the later
                            // steps send this saved value instead of reading the field.
                            email = etRecovery.text.toString()
                            etRecovery.setText("")
                            inputEmailTemporal.visibility = View.GONE
                            inputEmailTemporal.isErrorEnabled = false
                            inputEmailTemporal.error = null
                            inputTemporalPassword.visibility = View.VISIBLE
                            titleRecovery.text = context.getString(R.string.temporary_phrase)
                            step = "temporal"
                            etRecovery.hint = context.getString(R.string.temporary_password)
                        } else {
                            inputEmailTemporal.error = it.message
                            inputEmailTemporal.isErrorEnabled = true
                        }
                    }, {
                        inputEmailTemporal.error = it.message()
                        inputEmailTemporal.isErrorEnabled = true
                        println("validateEmail Error $it")
                    })
                }

                "temporal" -> {
                    val valid = validatePassword(this, context)
                    setBtnLogin(valid, btnSubmit, context)
                    // The saved email and the typed temporary password are sent together; on
                    // success both earlier groups are hidden and the new-password group is shown.
                    vm.validateTempPassword(email, etTemporalPassword.text.toString(), {
                        step = "new"
                        headerTxt.text = context.getString(R.string.update_password)
                        titleRecovery.text =
                            context.getString(com.evrerio.us.legacy.R.string.enter_your_new_password)
                        inputEmailTemporal.visibility = View.GONE
                        inputTemporalPassword.visibility = View.GONE
                        llNewPassword.visibility = View.VISIBLE
                        btnSubmit.text = context.getString(R.string.continueTxt)
                    }, {
                        inputTemporalPassword.error =
                            context.getString(com.evrerio.us.legacy.R.string.enter_the_correct_temporary)
                        inputTemporalPassword.isErrorEnabled = true
                    })
                }

                "new" -> {
                    // The temporary password is still read from its field, which is hidden but
                    // keeps its text after the previous step.
                    vm.setNewPassword(
                        email,
                        etTemporalPassword.text.toString(),
                        etPasswordRecovery.text.toString(),
                        {
                            context.longToast("Password successfully changed!")
                            // Going back is delayed by 1000 ms so the toast is shown before the
                            // screen is popped.
                            Handler(Looper.getMainLooper()).postDelayed({
                                context.popBack()
                            }, 1000)
                        },
                        {
                            context.longToast(it.message())
                        })
                }
            }
        }
        ViewUtils.setColorShadowCard(cardRecover, context)
    }
}

/**
 * Checks the new password against four rules: at least 8 characters, a lowercase letter, an
 * uppercase letter and a digit. It colors each rule label green or red and returns true only if
 * all pass and the confirm field matches exactly. Every rule is evaluated even after one fails, so
 * all labels update together. Example: "abcdefg1" fails only the uppercase rule and returns false.
 */
fun validatePassword(binding: RecoverPasswordBinding, context: Context): Boolean {
    val newPassword = binding.etPasswordRecovery.text.toString()
    val confirmPassword = binding.etConfirmPassword.text.toString()
    var validate = true
    // Any run of eight characters matches, so this holds for lengths of eight or more.
    if (newPassword.contains(Regex(".{8,}"))) {
        binding.ruleMinimum.setTextColor(getGreen(context))
    } else {
        binding.ruleMinimum.setTextColor(getRed(context))
        validate = false
    }
    if (newPassword.contains(Regex("[a-z]"))) {
        binding.ruleLowerCase.setTextColor(getGreen(context))
    } else {
        binding.ruleLowerCase.setTextColor(getRed(context))
        validate = false
    }
    if (newPassword.contains(Regex("[A-Z]"))) {
        binding.ruleUppercase.setTextColor(getGreen(context))
    } else {
        binding.ruleUppercase.setTextColor(getRed(context))
        validate = false
    }
    if (newPassword.contains(Regex("\\d"))) {
        binding.ruleNumber.setTextColor(getGreen(context))
    } else {
        binding.ruleNumber.setTextColor(getRed(context))
        validate = false
    }
    // An empty confirm field fails this unless the new password is empty too, and an empty
    // password already fails the length rule.
    if (newPassword != confirmPassword) {
        validate = false
    }
    // The field color follows the combined result, including the match check.
    if (validate) {
        binding.etPasswordRecovery.setTextColor(Color.BLACK)
    } else {
        binding.etPasswordRecovery.setTextColor(getRed(context))
    }
    return validate
}

/**
 * Supplies the color that validatePassword uses for rules that pass.
 */
fun getGreen(context: Context): Int {
    return ContextCompat.getColor(context, com.evrerio.us.legacy.R.color.banner_green)
}
