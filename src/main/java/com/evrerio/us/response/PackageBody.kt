/*
 * Carries an integer id and an optional LocationData that defaults to null.
 */
package com.evrerio.us.response

import com.evrerio.us.models.location.LocationData

data class PackageBody(val id: Int, val geo: LocationData?=null)
