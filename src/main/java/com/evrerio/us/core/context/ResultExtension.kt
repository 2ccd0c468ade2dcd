package com.evrerio.us.core.context

import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.models.response.NetworkErrorResponse
import com.google.gson.Gson
import retrofit2.Response

/**
 * Hands a successful body to [onSuccess]; any other answer goes to [onError] as the server's error
 * body, or as an error made from the status when the body can't be read.
 */
fun <T> Response<T>.result(
    viewModel: WannaAbstractViewModel,
    onSuccess: (T) -> Unit,
    onError: (NetworkErrorResponse) -> Unit = {}
) {
    // Read once: a successful answer with no body, such as 204, goes to onError.
    val body = body()
    if (isSuccessful && body != null) {
        onSuccess(body)
        return
    }
    // A missing or non-JSON error body gives null or throws, and both fall back to the status. For
    // example, a 500 with an HTML page gives status 500 and the reason phrase.
    val error = runCatching {
        Gson().fromJson(errorBody()?.string(), NetworkErrorResponse::class.java)
    }.getOrNull() ?: NetworkErrorResponse(status = code(), message = message())
    onError(error)
}

