package com.evrerio.us.models.response

import com.google.gson.annotations.SerializedName

/**
 * Request body of a quick transaction: [amount] is charged to the saved account [paymentAccountMethodId] of the
 * payment method [paymentMethodId], without a cashier page.
 */
data class InitTranQuickBody(
    val action: String,
    val amount: Double,
    @SerializedName("payment_method") val paymentMethodId: Int,
    @SerializedName("payment_account_method_id") val paymentAccountMethodId: String
)
