package com.evrerio.us.models.referrals

/**
 * A user who signed up with the referral code; has_converted once they made a paid entry.
 */
data class ReferredUser(
    val id: Int = 0,
    val profile_pic: String? = null,
    val username: String = "",
    val name: String = "",
    val has_converted: Boolean = false
)
