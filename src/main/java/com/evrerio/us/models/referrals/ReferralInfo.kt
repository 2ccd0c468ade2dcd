package com.evrerio.us.models.referrals

/**
 * The user's referral code and link, and how the referrals went.
 */
data class ReferralInfo(
    val code: String = "",
    val link: String = "",
    val reward: Double = 0.0,
    val sign_ups: Int = 0,
    val conversions: Int = 0,
    val amount_earned: Double = 0.0
)

/**
 * Status and message are nullable; data is null when the server sends no referral info.
 */
data class ReferralInfoResponse(
    val status: Int? = null,
    val message: String? = null,
    val data: ReferralInfo? = null
)

/**
 * One page of referred users; next is the full URL of the following page, null on the last.
 */
data class ReferralDetailsResponse(
    val count: Int = 0,
    val next: String? = null,
    val results: List<ReferredUser> = listOf()
)
