/*
 * Sign-in request body; all six fields are required, non-null strings.
 */
package com.evrerio.us.models

data class UserSignInBody(
    val username: String,
    val password: String,
    val lang: String,
    val deviceToken: String,
    val deviceType: String,
    val buildNumber: String
)
