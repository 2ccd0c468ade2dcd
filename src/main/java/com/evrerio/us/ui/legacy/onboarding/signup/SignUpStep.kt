package com.evrerio.us.ui.legacy.onboarding.signup

/** The step on display: 0 form, 1 address, 2 promo code, 4 "check your inbox". */
private var currentStep = 0

/**
 * One value for the whole process, shared by every sign-up screen; initSignUp sets it to 0.
 */
fun setCurrent(step: Int) {
    currentStep = step
}

fun getCurrent(): Int = currentStep
