package com.evrerio.us.viewModels

import android.location.Address
import com.evrerio.us.models.location.LocationData

/** The location check's body for a geocoded address: coordinates, city, state, zip and country code. */
fun getLocationData(address: Address): LocationData = LocationData(
    latitude = address.latitude,
    longitude = address.longitude,
    city = address.locality,
    state = address.adminArea,
    zip = address.postalCode,
    country = address.countryCode
)
