// Stand-in for the LoggingInterceptor library (com.ihsanbal.logging), which no registry here
// serves: the builder that NetworkConfig calls, handing on to OkHttp's own logging interceptor.
package com.ihsanbal.logging

import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

enum class Level(internal val okHttpLevel: HttpLoggingInterceptor.Level) {
    NONE(HttpLoggingInterceptor.Level.NONE),
    BASIC(HttpLoggingInterceptor.Level.BASIC),
    HEADERS(HttpLoggingInterceptor.Level.HEADERS),
    BODY(HttpLoggingInterceptor.Level.BODY)
}

class LoggingInterceptor private constructor() {

    class Builder {
        private var level = Level.BASIC

        fun setLevel(level: Level): Builder = apply { this.level = level }

        fun build(): Interceptor = HttpLoggingInterceptor().setLevel(level.okHttpLevel)
    }
}
