package com.evrerio.us.models

import com.google.gson.annotations.SerializedName

/** Body of the password-recovery calls: the e-mail, then the temporary and the new password. */
data class RecoverPasswordBody(
    val email: String = "",
    @SerializedName("temp_password")
    val tempPassword: String? = null,
    @SerializedName("new_password")
    val newPassword: String? = null
)
