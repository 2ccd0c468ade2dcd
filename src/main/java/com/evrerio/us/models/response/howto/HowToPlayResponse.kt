/*
 * Pairs a status code and message with how-to data; every field may be null.
 */
package com.evrerio.us.models.response.howto

data class HowToPlayResponse(
    val status:Int? = null,
    val message:String? = null,
    val data: HowToPlayData? = null
)
