package com.evrerio.us.models.location

/** Where the device is, sent with money and contest requests for the location check. */
data class LocationData(
    val latitude: Double,
    val longitude: Double,
    val city: String? = null,
    val state: String? = null,
    val zip: String? = null,
    val country: String? = null
)
