package com.evrerio.us.response

/** The user's wallet: balance, the part of it that can be withdrawn, and entry tickets. */
data class UserBalanceResponse(
    val balance: Double = 0.0,
    val withdrawable: Double = 0.0,
    val entryTickets: Int = 0
)
