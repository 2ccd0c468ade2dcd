/*
 * Holds the fields of a sign-up request, where Gson's @SerializedName maps camelCase properties to
 * snake_case JSON keys such as device_id and firebase_iid.
 */
package com.evrerio.us.response

import com.google.gson.annotations.SerializedName

/**
 * lang and deviceType fall back to "en-US" and "Android" when omitted, and referralCodeUsed and
 * clickId are the only nullable fields, so every other value must be passed in.
 */
data class SignUpBody(

    val email: String,

    val username: String,

    @SerializedName("device_id")
    val deviceId: String,

    @SerializedName("phone_number")
    val phoneNumber: String,

    val dob: String,

    val password: String,

    val lang: String = "en-US",

    @SerializedName("full_name")
    val fullName: String,

    @SerializedName("first_name")
    val firstName: String,

    @SerializedName("last_name")
    val lastName: String,

    val gender: String,

    @SerializedName("firebase_iid")
    val firebaseId: String,

    @SerializedName("tnc_appdate")
    val tncAppdate: String,

    @SerializedName("device_type")
    val deviceType: String = "Android",

    val address: String,

    val city: String,

    val state: String,

    @SerializedName("postal_code")
    val postalCode: String,

    @SerializedName("referral_code_used")
    val referralCodeUsed: String?,

    @SerializedName("click_id")
    val clickId: String?
)
