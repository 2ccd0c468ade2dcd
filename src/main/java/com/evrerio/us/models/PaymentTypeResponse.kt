package com.evrerio.us.models

/**
 * A payment method the cashier offers. The app sets [order] (display position) and [canWithdraw]
 * after loading, so both are vars; [withdrawalFee] is a percentage, null when the server sends none.
 */
data class PaymentTypeResponse(
    val id: Int = 0,
    val name: String = "",
    var canWithdraw: Boolean = false,
    var order: Int = 0,
    val paymentMethodLocalized: PaymentMethodLocalized = PaymentMethodLocalized(),
    val withdrawalFee: Double? = null
)

/** The name of a payment method as shown to the user. */
data class PaymentMethodLocalized(
    val localizedName: String = ""
)
