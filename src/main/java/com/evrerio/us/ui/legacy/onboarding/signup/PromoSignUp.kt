/*
 * Collects the sign-up form's typed values and some values held by SignUpViewModel into one
 * SignUpBody, then submits it through the view model's signUp call. The result callback acts only
 * on a 201 status. In that case it records a tracking event and switches the shared
 * ActivitySignUpBinding from the form sections to the completion panel. The context must be a
 * WannaAbstractActivity, because the success path casts it to one.
 */
package com.evrerio.us.ui.legacy.onboarding.signup

import android.content.Context
import android.view.View
import com.adjust.sdk.Adjust
import com.evrerio.us.core.R
import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.core.context.getViewModel
import com.evrerio.us.legacy.databinding.ActivitySignUpBinding
import com.evrerio.us.response.SignUpBody
import com.evrerio.us.utils.AdjustTrack
import com.evrerio.us.viewModels.sign.SignUpViewModel

fun signUp(context: Context, binding: ActivitySignUpBinding) {
    // Starts as an empty string and is overwritten with the attribution's click label when the
    // Adjust callback runs; SignUpBody reads whatever value it holds at the moment the body is
    // built.
    var clickLabel: String? = ""
    Adjust.getAttribution { attribution ->
        clickLabel = attribution.clickLabel
    }
    val vm = context.getViewModel(SignUpViewModel::class.java)
    val email: String = binding.signUpFields.emailEdtTxt.text.toString()
    val username: String = binding.signUpFields.usernameEdtTxt.text.toString()
    val deviceId: String = vm.getDeviceId()
    val phoneNumber: String = Mask.replaceChars(binding.signUpFields.phoneEdtTxt.text.toString())
    // A midnight time is appended to the view model's clean date, so a date D is sent as "D
    // 00:00:00"; the same string is built again below for tncAppdate.
    val birthDay: String = vm.getDateClean() + " 00:00:00"
    val password: String = binding.signUpFields.passwordEdtTxt.text.toString()
    // The names are joined with one space, so "Ann" and "Lee" become "Ann Lee", and an empty last
    // name still leaves a trailing space.
    val fullName: String =
        binding.signUpAddress.firstNameEdtTxt.text.toString() + " " + binding.signUpAddress.lastNameEdtTxt.text.toString()
    val firstName = binding.signUpAddress.firstNameEdtTxt.text.toString()
    val lastName = binding.signUpAddress.lastNameEdtTxt.text.toString()
    val gender: String = vm.getSelectedValue()
    val firebaseId: String = vm.getFirebaseId()
    val dateOfBirth: String = vm.getDateClean() + " 00:00:00"
    val address: String = binding.signUpAddress.addressEdtTxt.text.toString()
    val city: String = binding.signUpAddress.cityEdtTxt.text.toString()
    val state: String = binding.signUpAddress.stateEdtTxt.text.toString()
    val zipCode: String = binding.signUpAddress.zipEdtTxt.text.toString()
    val promoCodeParam: String = vm.getPromoCode()
    // An empty promo code is sent as null rather than as an empty string, so "" gives null while
    // "SAVE10" is passed through unchanged.
    var finalPromoCode: String? = null
    if (promoCodeParam.isNotEmpty()) {
        finalPromoCode = promoCodeParam
    }
    vm.signUp(
        context,
        SignUpBody(
            email = email,
            username = username,
            deviceId = deviceId,
            phoneNumber = phoneNumber,
            dob = birthDay,
            password = password,
            fullName = fullName,
            firstName = firstName,
            lastName = lastName,
            gender = gender,
            firebaseId = firebaseId,
            tncAppdate = dateOfBirth,
            address = address,
            city = city,
            state = state,
            postalCode = zipCode,
            referralCodeUsed = finalPromoCode,
            clickId = clickLabel
        )
    ) {
        // 201 means the account was created; show the "check your inbox" step
        if (it.status == 201) {
            AdjustTrack.trackEvent("lu4umv")
            binding.headerTxt.text = context.getString(R.string.check_your_inbox)
            (context as WannaAbstractActivity).hideKeyboard()
            setCurrent(4)
            // Both form sections and the promo panel are hidden so that only the completion panel
            // stays visible; any status other than 201 leaves the layout as it was.
            binding.signUpFields.root.visibility = View.GONE
            binding.signUpAddress.root.visibility = View.GONE
            binding.llPromoCode.visibility = View.GONE
            binding.llSignUpComplete.visibility = View.VISIBLE
        }
    }
}
