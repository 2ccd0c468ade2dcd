/*
 * The signed-in user: only id and token are required, everything else is optional.
 */
package com.evrerio.us.models

data class User(
    val id: Int,
    val token: String,
    val username: String? = null,
    val email: String? = null,
    val isDepositMatchEligible: Boolean? = null,
    val account_verified: String? = null
)
