package com.evrerio.us.models

/** The payment methods of the user's recent deposits. */
data class RecentDepositResponse(
    val status: Int = 0,
    val data: List<RecentDeposit> = emptyList()
)
