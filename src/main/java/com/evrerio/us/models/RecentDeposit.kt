package com.evrerio.us.models

/**
 * A payment method the user paid with before: the cashier method it belongs to, the saved account
 * at the processor and its type ("credit", "debit", "ach"...); [maskedAccount] is what identifies
 * the account to the user (e.g. "**** 4242").
 */
data class RecentDeposit(
    val paymentMethodId: Int? = null,
    val paymentAccountMethodId: String? = null,
    val paymentType: String? = null,
    val maskedAccount: String? = null
)
