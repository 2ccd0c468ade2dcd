/*
 * Request body for creating a parlay, serialized by Gson; attachedDeposit is sent as
 * "attached_deposit" and geo defaults to null.
 */
package com.evrerio.us.models

import com.google.gson.annotations.SerializedName
import com.evrerio.us.models.location.LocationData

data class CreateParlayBody(
    val contest_parlay: Int,
    val selections: List<Int>,
    val use_entry_tickets: String,
    @SerializedName("attached_deposit")
    val attachedDeposit: String?,
    val geo: LocationData? = null
)
