/*
 * Holds the parameters for starting a payment transaction. Gson maps each property to a snake_case
 * JSON key, and Serializable lets the object pass through Java serialization.
 */
package com.evrerio.us.models.response

import com.google.gson.annotations.SerializedName
import com.evrerio.us.models.location.LocationData
import java.io.Serializable

/**
 * channel and both currencies default to mobile and USD. Callers must still supply transType,
 * paymentMethod, userAmount, endFlowUrlParameters, applyDepositMatch and packageId.
 */
data class InitTranBody(
    val channel: String = "mobile",
    @SerializedName("transaction_currency") val transactionCurrency: String = "USD",
    @SerializedName("trans_type") val transType: String,
    @SerializedName("payment_method") val paymentMethod: Int,
    @SerializedName("user_currency") val userCurrency: String = "USD",
    @SerializedName("user_amount") val userAmount: Double,
    @SerializedName("end_flow_url_parameters") val endFlowUrlParameters: String?,
    @SerializedName("apply_deposit_match") val applyDepositMatch: Boolean?,
    @SerializedName("package") val packageId: Int?,
    @SerializedName("geo") val geo: LocationData? = null,
    @SerializedName("return_url") val returnUrl: String? = null,
    @SerializedName("venmo_return_url") val venmoReturnUrl: String? = null
) : Serializable
