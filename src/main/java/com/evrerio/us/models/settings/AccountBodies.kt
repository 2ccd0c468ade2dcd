package com.evrerio.us.models.settings

/**
 * New e-mail address, confirmed with the current password.
 */
data class ChangeEmailBody(
    val email: String = "",
    val password: String = ""
)

/**
 * The current password and the new one meant to replace it.
 */
data class ChangePasswordBody(
    val old_password: String = "",
    val new_password: String = ""
)
