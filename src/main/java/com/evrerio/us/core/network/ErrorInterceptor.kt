package com.evrerio.us.core.network

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Turns a failed connection into an error answer (status 503 with an error body), so callers get
 * their error callback instead of an exception.
 */
class ErrorInterceptor : Interceptor {

    /**
     * Only IOException is caught; other exceptions still reach the caller. A cancelled call also
     * throws IOException in OkHttp, so it becomes a 503 too.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            chain.proceed(chain.request())
        } catch (e: IOException) {
            // The fallback message covers exceptions that carry no message.
            val message = e.message ?: "Connection failed"
            // Encodes the message as a quoted, escaped JSON string, so quotes in it cannot break
            // the body. For example, timeout becomes "timeout".
            val json = com.google.gson.Gson().toJson(message)
            // Built locally, so no server was reached for this answer.
            Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(503)
                .message(message)
                // the server's error form: screens show the message or errors[0].detail
                .body("""{"status":503,"message":$json,"errors":[{"detail":$json}]}"""
                    .toResponseBody("application/json".toMediaType()))
                .build()
        }
    }
}
