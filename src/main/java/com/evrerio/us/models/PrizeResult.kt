package com.evrerio.us.models

/**
 * The outcome of a settled entry. [prizeType] is e.g. "cash", "item", "entry_ticket" or
 * "try_again"; [prize] holds an item prize's name or what a sportsbook would have paid.
 */
data class PrizeResult(
    val prizeType: String? = null,
    val prize: Prize? = null
) {
    /**
     * Both fields are nullable; which one is filled depends on prizeType.
     */
    data class Prize(
        val item: String? = null,
        val sportsBookPay: Double? = null
    )
}
