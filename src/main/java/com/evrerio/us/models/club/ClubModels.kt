package com.evrerio.us.models.club

/**
 * A membership plan of the club; price is charged every period ("month" or "year").
 */
data class ClubPlan(
    val id: Int = 0,
    val name: String = "",
    val price: Double = 0.0,
    val period: String = "",
    val benefits: List<String> = listOf()
)

/**
 * An absent data key leaves an empty plan list.
 */
data class ClubPlansResponse(
    val status: Int? = null,
    val message: String? = null,
    val data: List<ClubPlan> = listOf()
)

/**
 * The user's membership. status is "none", "pending" (payment not confirmed), "active" or
 * "canceled"; only "active" is a member.
 */
data class ClubSubscription(
    val id: Int = 0,
    val status: String = "none",
    val plan: ClubPlan? = null,
    val renews_at: String? = null
)

/**
 * data may be null; treat that apart from a subscription whose status is "none".
 */
data class ClubSubscriptionResponse(
    val status: Int? = null,
    val message: String? = null,
    val data: ClubSubscription? = null
)

/**
 * plan carries the chosen ClubPlan's id.
 */
data class SubscribeBody(
    val plan: Int = 0
)
