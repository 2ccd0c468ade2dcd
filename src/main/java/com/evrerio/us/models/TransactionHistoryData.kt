package com.evrerio.us.models

/**
 * One row of the wallet history. [type] is "deposit", "withdraw", "package", "entry" or "prize";
 * [status] is the payment state ("pending", "approved", "declined"). [showHeader] is set by the app
 * on the first row of each date.
 */
data class TransactionHistoryData(
    val transId: String? = null,
    val date: String? = null,
    val type: String? = null,
    val description: String? = null,
    val amount: Double? = null,
    val status: String? = null,
    var showHeader: Boolean = false
)
