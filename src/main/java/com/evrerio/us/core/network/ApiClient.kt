package com.evrerio.us.core.network

import com.evrerio.us.models.ContestEntryDetailResponse
import com.evrerio.us.models.ContestEntryResponse
import com.evrerio.us.models.ContestParlayResponse
import com.evrerio.us.models.UserSignInBody
import com.evrerio.us.models.buzz.ReactionBody
import com.evrerio.us.models.response.SuccessResponse
import com.evrerio.us.response.UserResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

/** The app's server API; paths are relative to NetworkConfig's base URL. */
interface ApiClient {

    @POST("users/login/")
    suspend fun signInUser(@Body body: UserSignInBody): Response<UserResponse>?

    // contest
    @GET("contests/{id}/")
    suspend fun getContestParlay(@Path("id") id: Int): Response<ContestParlayResponse>?

    @GET("contests/{id}/leaderboard/")
    suspend fun getLeaderboard(@Path("id") contestId: Int): Response<ContestEntryResponse>?

    @GET("contests/{id}/entries/?status=alive")
    suspend fun getStillAliveEntries(@Path("id") contestId: Int): Response<ContestEntryResponse>?

    @GET("contests/{id}/entries/?status=busted")
    suspend fun getBustedEntries(@Path("id") contestId: Int): Response<ContestEntryResponse>?

    @GET("contests/{id}/users/{userId}/entries/")
    suspend fun getUserEntries(
        @Path("id") contestId: Int,
        @Path("userId") userId: Int
    ): Response<ContestEntryResponse>?

    /** The next page of any entry list: the `next` URL of the page before. */
    @GET
    suspend fun getStillAliveNextPage(@Url url: String): Response<ContestEntryResponse>?

    @GET("contests/{id}/availability/")
    suspend fun checkContestAvailability(@Path("id") id: Int): Response<SuccessResponse>?

    @GET("entries/{id}/")
    suspend fun getEntryDetails(@Path("id") id: Int): Response<ContestEntryDetailResponse>?

    @POST("entries/reactions/")
    suspend fun setReaction(@Body body: ReactionBody): Response<SuccessResponse>?

    @HTTP(method = "DELETE", path = "entries/reactions/", hasBody = true)
    suspend fun removeReaction(@Body body: ReactionBody): Response<SuccessResponse>?
}
