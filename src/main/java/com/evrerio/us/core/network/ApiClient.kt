package com.evrerio.us.core.network

import com.evrerio.us.models.UserSignInBody
import com.evrerio.us.response.LatestVersionResponse
import com.evrerio.us.response.VersionResponse
import com.evrerio.us.response.UserResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.POST

/** The app's server API; paths are relative to NetworkConfig's base URL. */
interface ApiClient {

    @POST("users/login/")
    suspend fun signInUser(@Body body: UserSignInBody): Response<UserResponse>?

    // start
    @GET("versions/supported/{version}/")
    suspend fun getSupportedCurrentVersion(@Path("version") version: String): Response<VersionResponse>?

    @GET("versions/latest/")
    suspend fun getLatestVersion(): Response<LatestVersionResponse>?
}
