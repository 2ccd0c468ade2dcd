/*
 * Builds the app's OkHttp client, Retrofit instance and ApiClient proxy, used in that order: the
 * client from getHttpClient goes into getRetrofit, whose result goes into getApiClient. The client
 * carries error and preference interceptors, plus body logging in debug builds.
 */
package com.evrerio.us.core.network

import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import com.evrerio.us.BuildConfig
import com.evrerio.us.core.preferences.PrefsWrapper
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NetworkConfig {

    companion object {

        /**
         * Holds the most recently built client; each getHttpClient call builds a new one and
         * overwrites it.
         */
        private var okClient: OkHttpClient? = null

        fun getHttpClient(
            prefs: PrefsWrapper
        ): OkHttpClient {
            // One reference is shared by the launched coroutine and PrefsInterceptor, so a value
            // the coroutine stores later is seen by the requests that follow; requests sent before
            // that see the starting value.
            val deviceId = AtomicReference<String>()
            deviceId.set("")
            GlobalScope.launch {
                runHttpClientSetup(prefs, deviceId)
            }
            val builder = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(ErrorInterceptor())
                .addInterceptor(PrefsInterceptor(prefs, deviceId))

            // OkHttp runs application interceptors in the order they were added, so the logger,
            // added last, sees each request after the other two have handled it.
            if (BuildConfig.DEBUG) {
                builder.addInterceptor(
                    LoggingInterceptor.Builder()
                        .setLevel(Level.BODY)
                        .build()
                )
            }

            okClient = builder.build()
            return okClient!!
        }

        fun getRetrofit(
            client: OkHttpClient,
            factory: GsonConverterFactory
        ): Retrofit {
            // Retrofit requires the base URL to end with "/" so that relative endpoint paths
            // resolve under v2. The system property api.url points the app at another server.
            return Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", "https://api.sportsapp.example/api/v2/"))
                .addConverterFactory(factory)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }

        fun getApiClient(retrofit: Retrofit) : ApiClient = retrofit.create(ApiClient::class.java)

    }

}
