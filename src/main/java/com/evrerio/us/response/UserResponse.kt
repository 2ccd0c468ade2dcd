/*
 * Wraps one User; the field has no default, so construction needs it.
 */
package com.evrerio.us.response

import com.evrerio.us.models.User

data class UserResponse(
    val user: User
)
