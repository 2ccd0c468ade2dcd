package com.evrerio.us.core.network

import com.evrerio.us.core.preferences.PrefsWrapper
import kotlin.jvm.internal.Ref
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the stored access token and the device id with every request. */
class PrefsInterceptor(
    private val prefs: PrefsWrapper,
    private val deviceId: Ref.ObjectRef<String>
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().apply {
            prefs.getAccessToken()?.let { header("Authorization", "Token $it") }
            header("Device-Id", deviceId.element ?: "")
        }.build()
        return chain.proceed(request)
    }
}

/** Fills the device id that PrefsInterceptor sends. */
suspend fun runHttpClientSetup(prefs: PrefsWrapper, deviceId: Ref.ObjectRef<String>) {
    deviceId.element = prefs.deviceId
}
