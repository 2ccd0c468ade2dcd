package com.evrerio.us.core.network

import com.evrerio.us.models.UserSignInBody
import com.evrerio.us.response.LatestVersionResponse
import com.evrerio.us.response.VersionResponse
import com.evrerio.us.models.location.LocationData
import com.evrerio.us.models.response.SuccessResponse
import com.evrerio.us.response.InAppPopupListResponse
import com.evrerio.us.response.NotificationListResponse
import com.evrerio.us.response.ParlayContestListResponse
import com.evrerio.us.response.UserBalanceResponse
import com.evrerio.us.response.UserResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/** The app's server API; paths are relative to NetworkConfig's base URL. */
interface ApiClient {

    @POST("users/login/")
    suspend fun signInUser(@Body body: UserSignInBody): Response<UserResponse>?

    // start
    @GET("versions/supported/{version}/")
    suspend fun getSupportedCurrentVersion(@Path("version") version: String): Response<VersionResponse>?

    @GET("versions/latest/")
    suspend fun getLatestVersion(): Response<LatestVersionResponse>?

    // home
    /** Contests of the lobby: status "Settled" or none (open), fee "real", "free" or none (all). */
    @GET("contests/")
    suspend fun getFilteredParlays(
        @Query("status") status: String?,
        @Query("fee") fee: String?
    ): Response<ParlayContestListResponse>?

    /** Whether contests may be played where the device is. */
    @POST("location/check/")
    suspend fun checkLocationPrecise(@Body body: LocationData): Response<SuccessResponse>?

    /** The same verdict for the location the server last saw for this user or device. */
    @GET("location/check/")
    suspend fun checkGeolocation(): Response<SuccessResponse>?

    @GET("notifications/")
    suspend fun getNotifications(): Response<NotificationListResponse>?

    @GET("users/{id}/balance/")
    suspend fun getUserBalance(@Path("id") userId: Int): Response<UserBalanceResponse>?

    /** The in-app popups for [slug]; [parameters] narrow them (e.g. "contest_parlay_id"). */
    @GET("popups/")
    suspend fun getInAppPopups(
        @Query("slug") slug: String,
        @QueryMap parameters: Map<String, String>
    ): Response<InAppPopupListResponse>?
}
