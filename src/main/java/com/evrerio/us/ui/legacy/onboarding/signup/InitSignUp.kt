package com.evrerio.us.ui.legacy.onboarding.signup

import android.content.Context
import android.util.Patterns
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.addTextChangedListener
import com.evrerio.us.core.R
import com.evrerio.us.core.context.findAbstractActivity
import com.evrerio.us.core.context.getViewModel
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.legacy.databinding.ActivitySignUpBinding
import com.evrerio.us.legacy.databinding.SignUpAddressBinding
import com.evrerio.us.legacy.databinding.SignUpFieldsBinding
import com.evrerio.us.viewModels.sign.SignUpViewModel

/** Marks a sign-up view whose listeners are attached (the update block runs on recomposition). */
private const val SIGN_UP_READY = "sign_up_ready"

/**
 * Wires the sign-up form: masks and watchers of the fields, the step buttons (form -> address ->
 * confirm dialog -> promo code when chosen -> request), back and the way to log in at the end.
 * A freshly inflated screen starts from the form with an empty model.
 */
fun initSignUp(binding: ActivitySignUpBinding, context: Context) {
    if (binding.root.tag == SIGN_UP_READY) return
    binding.root.tag = SIGN_UP_READY
    // reset and the step back to 0 run once per inflated view, behind the tag guard, so returning
    // to a live screen keeps what was typed.
    val vm = context.getViewModel(SignUpViewModel::class.java)
    vm.reset()
    setCurrent(0)
    val fields = binding.signUpFields
    val address = binding.signUpAddress

    Mask.insert("(###) ###-####", fields.phoneEdtTxt)
    Mask.insert("##/##/####", fields.dobEdtTxt)
    // Read from the field: after the mask rewrites the text, later listeners still get the old one.
    fields.dobEdtTxt.addTextChangedListener(afterTextChanged = {
        vm.dateOfBirth = fields.dobEdtTxt.text.toString()
    })
    // Any change in these fields reruns the whole check, which also recolours the e-mail and the
    // date.
    listOf(
        fields.emailEdtTxt,
        fields.usernameEdtTxt,
        fields.phoneEdtTxt,
        fields.passwordEdtTxt,
        fields.dobEdtTxt
    ).forEach {
        it.addTextChangedListener(afterTextChanged = {
            setBtnSignUp(validateFields(fields, vm, context), fields.btnNextSignUp, context)
        })
    }
    // Seeded from the spinner's current item so the model holds a value before any selection
    // event; an empty spinner gives "".
    vm.selectedOption = fields.genderSpinner.selectedItem?.toString() ?: ""
    fields.genderSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            vm.selectedOption = parent?.getItemAtPosition(position)?.toString() ?: ""
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
    fields.promoCodeCheck.setOnCheckedChangeListener { _, checked -> vm.bonus = checked }
    // After the first edit, setBtnSignUp keeps this button disabled while validateFields fails.
    fields.btnNextSignUp.setOnClickListener {
        context.findAbstractActivity().hideKeyboard()
        setCurrent(1)
        fields.root.visibility = View.GONE
        address.root.visibility = View.VISIBLE
        binding.headerTxt.text = context.getString(R.string.signup_address_title)
    }

    listOf(
        address.firstNameEdtTxt,
        address.lastNameEdtTxt,
        address.addressEdtTxt,
        address.cityEdtTxt,
        address.stateEdtTxt,
        address.zipEdtTxt
    ).forEach {
        it.addTextChangedListener(afterTextChanged = {
            setBtnSignUp(validateAddress(address), address.btnCreateAccount, context)
        })
    }
    // This only shows the confirm dialog; nothing is sent from here.
    address.btnCreateAccount.setOnClickListener {
        context.findAbstractActivity().hideKeyboard()
        vm.confirmDialogVisible = true
    }

    // The promo button is active only while getPromoCode is non-empty.
    binding.promoCodeEdtTxt.addTextChangedListener(afterTextChanged = {
        vm.promoCodeText = binding.promoCodeEdtTxt.text.toString()
        setBtnSignUp(vm.getPromoCode().isNotEmpty(), binding.btnPromoCode, context)
    })
    binding.btnPromoCode.setOnClickListener {
        signUp(context, binding)
    }

    binding.backBtnSignUp.setOnClickListener {
        ActionBtnSignUp().setBackActionSignUp(context, binding)
    }
    binding.btnGoToLogin.setOnClickListener {
        context.findAbstractActivity().popBackStack(Route.LOGIN.route)
    }
}

/**
 * The form step passes with a valid e-mail, a username of 2 characters or more, a 10-digit phone,
 * a password of 8 characters or more and a whole date of birth. The e-mail and the date turn red
 * while they are typed wrong.
 */
private fun validateFields(fields: SignUpFieldsBinding, vm: SignUpViewModel, context: Context): Boolean {
    val email = fields.emailEdtTxt.text.toString().trim()
    val emailValid = Patterns.EMAIL_ADDRESS.matcher(email).matches()
    // An empty e-mail stays black; red only marks text that is there and wrong.
    fields.emailEdtTxt.setTextColor(if (email.isEmpty() || emailValid) getBlack(context) else getRed(context))
    // The date turns red only once all 10 characters of "##/##/####" are in and getDateClean still
    // rejects it.
    val dobValid = vm.getDateClean().isNotEmpty()
    fields.dobEdtTxt.setTextColor(
        if (vm.dateOfBirth.length < 10 || dobValid) getBlack(context) else getRed(context)
    )
    // The phone counts digits after the mask is stripped: "(555) 123-4567" has 10. The password is
    // not trimmed, unlike the e-mail and the username.
    return emailValid &&
        fields.usernameEdtTxt.text.toString().trim().length >= 2 &&
        Mask.replaceChars(fields.phoneEdtTxt.text.toString()).length == 10 &&
        fields.passwordEdtTxt.text.toString().length >= 8 &&
        dobValid
}

/**
 * Every address field must hold something other than whitespace; no format is checked.
 */
private fun validateAddress(address: SignUpAddressBinding): Boolean {
    return listOf(
        address.firstNameEdtTxt,
        address.lastNameEdtTxt,
        address.addressEdtTxt,
        address.cityEdtTxt,
        address.stateEdtTxt,
        address.zipEdtTxt
    ).all { it.text.toString().isNotBlank() }
}

/** Enabled state and background of a step button change together, as on the log-in button. */
private fun setBtnSignUp(active: Boolean, button: TextView, context: Context) {
    button.isEnabled = active
    button.background = ContextCompat.getDrawable(
        context,
        if (active) com.evrerio.us.legacy.R.drawable.yellow_round_btn
        else com.evrerio.us.legacy.R.drawable.light_gray_round_btn
    )
}
