package com.evrerio.us.models.response

import com.google.gson.annotations.SerializedName

/** Request body for saving a bank account (ACH) for withdrawals. */
data class TokenizeBody(
    @SerializedName("payment_method") val idAch: Int
)
