package com.evrerio.us.models.response

/** Request body carrying the user's social security number (nine digits). */
data class SSNBody(
    val ssn: String
)
