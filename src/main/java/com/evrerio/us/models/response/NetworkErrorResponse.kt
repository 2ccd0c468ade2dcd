package com.evrerio.us.models.response

/** The error body of every call. */
data class NetworkErrorResponse(
    val status: Int = 0,
    val message: String = "",
    val exception: String? = null,
    val errors: List<ErrorDetail>? = null,
    val data: ErrorData? = null,
    val type: String? = null,
    val unallowed_combos: List<List<UnallowedOption>>? = null
) {
    /** The text to show: the message, else the first error's detail. */
    fun message(): String = message.ifBlank { errors?.firstOrNull()?.detail ?: "" }

    /**
     * detail is nullable; message() falls back to an empty string when it is missing.
     */
    data class ErrorDetail(val detail: String? = null)

    /**
     * Each inner list of unallowed_combos groups these ids.
     */
    data class UnallowedOption(val id: String)
}

data class ErrorData(
    val type: String? = null
)

data class SuccessResponse(
    val status: Int,
    val message: String? = null
)
