package com.evrerio.us.core.network

import com.evrerio.us.core.preferences.PrefsWrapper
import java.util.concurrent.atomic.AtomicReference
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the stored access token and the device id with every request. */
class PrefsInterceptor(
    private val prefs: PrefsWrapper,
    private val deviceId: AtomicReference<String>
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().apply {
            // With no stored token, no Authorization header is sent.
            prefs.getAccessToken()?.let { header("Authorization", "Token $it") }
            // Empty until runHttpClientSetup has run. header() replaces any Device-Id already on
            // the request.
            header("Device-Id", deviceId.get() ?: "")
        }.build()
        return chain.proceed(request)
    }
}

/** Fills the device id that PrefsInterceptor sends. */
suspend fun runHttpClientSetup(prefs: PrefsWrapper, deviceId: AtomicReference<String>) {
    // The first read of prefs.deviceId creates and stores the id.
    deviceId.set(prefs.deviceId)
}
