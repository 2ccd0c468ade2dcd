/*
 * Steps the sign-up screen back one stage using the step index from getCurrent and setCurrent.
 * Step 1 returns to the form, step 2 returns to the address, and any other value leaves the
 * screen. Each branch sets the index, swaps the visible views and resets the header, so the three
 * must stay in step with the forward buttons.
 */
package com.evrerio.us.ui.legacy.onboarding.signup

import android.content.Context
import android.view.View
import com.evrerio.us.core.R
import com.evrerio.us.core.context.findAbstractActivity
import com.evrerio.us.legacy.databinding.ActivitySignUpBinding

/** Back on the sign-up screen: one step back, or out of the screen from the first step. */
class ActionBtnSignUp {

    fun setBackActionSignUp(context: Context, binding: ActivitySignUpBinding) {
        val activity = context.findAbstractActivity()
        activity.hideKeyboard()
        // Example: at step 2 the promo code section hides and the address shows again. At step 0,
        // or any value other than 1 and 2, the activity pops back.
        when (getCurrent()) {
            1 -> {
                setCurrent(0)
                binding.signUpAddress.root.visibility = View.GONE
                binding.signUpFields.root.visibility = View.VISIBLE
                binding.headerTxt.text = context.getString(R.string.signup_title)
            }

            2 -> {
                setCurrent(1)
                binding.llPromoCode.visibility = View.GONE
                binding.signUpAddress.root.visibility = View.VISIBLE
                binding.headerTxt.text = context.getString(R.string.signup_address_title)
            }

            else -> activity.popBack()
        }
    }
}
