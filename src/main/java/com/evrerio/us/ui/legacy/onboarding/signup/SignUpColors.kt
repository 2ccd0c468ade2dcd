package com.evrerio.us.ui.legacy.onboarding.signup

import android.content.Context
import androidx.core.content.ContextCompat

/** Text colour of a valid field. */
fun getBlack(context: Context): Int {
    // These colours come from the legacy module's resources, not the core R.
    return ContextCompat.getColor(context, com.evrerio.us.legacy.R.color.black)
}

/** Underline colour of a field in its normal state. */
fun getGray(context: Context): Int {
    return ContextCompat.getColor(context, com.evrerio.us.legacy.R.color.field_gray)
}

/** Text and underline colour of a field in error. */
fun getRed(context: Context): Int {
    return ContextCompat.getColor(context, com.evrerio.us.legacy.R.color.field_red)
}
