package com.evrerio.us.core.network

import com.evrerio.us.models.CheckParlayBody
import com.evrerio.us.models.CheckParlayResponse
import com.evrerio.us.models.CreateParlayBody
import com.evrerio.us.models.CreateParlayResponse
import com.evrerio.us.models.LeagueResponse
import com.evrerio.us.models.UserSignInBody
import com.evrerio.us.models.event_filters.SportCategoryResponse
import com.evrerio.us.models.event_filters.SportsPillResponse
import com.evrerio.us.models.parlay.RequirementsResponse
import com.evrerio.us.models.pick_categories.CategoriesResponse
import com.evrerio.us.models.pick_categories.CategoryMarketsResponse
import com.evrerio.us.response.UserResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/** The app's server API; paths are relative to NetworkConfig's base URL. */
interface ApiClient {

    @POST("users/login/")
    suspend fun signInUser(@Body body: UserSignInBody): Response<UserResponse>?

    // place parlay
    /** The contest's parlay rules and the first page of its events. */
    @GET("contests/{id}/requirements/")
    suspend fun getRequirements(@Path("id") contestId: Int): Response<RequirementsResponse>?

    @GET
    suspend fun getNextPageParlayEvents(@Url url: String): Response<RequirementsResponse>?

    @GET("contests/{id}/sports/")
    suspend fun getFiltersPills(@Path("id") contestId: String): Response<SportsPillResponse>?

    @GET("contests/{id}/sports/{slug}/categories/")
    suspend fun getCategorizedFiltersLeagues(
        @Path("id") contestId: String,
        @Path("slug") slug: String
    ): Response<SportCategoryResponse>?

    @GET("contests/{id}/sports/{slug}/leagues/")
    suspend fun getUncategorizedFiltersLeagues(
        @Path("id") contestId: String,
        @Path("slug") slug: String
    ): Response<LeagueResponse>?

    @GET("contests/{id}/leagues/{league}/events/")
    suspend fun getLeagueEvents(
        @Path("id") contestId: Int,
        @Path("league") leagueId: Any
    ): Response<RequirementsResponse>?

    @GET("contests/{id}/conferences/{conference}/events/")
    suspend fun getSportConference(
        @Path("id") contestId: Int,
        @Path("conference") leagueId: String
    ): Response<RequirementsResponse>?

    @GET("contests/{id}/categories/{type}/events/")
    suspend fun getLeagueCategory(
        @Path("id") contestId: Int,
        @Path("type") filterType: String
    ): Response<RequirementsResponse>?

    @GET("contests/{id}/sports/{sport}/events/")
    suspend fun getAllSportLeague(
        @Path("id") contestId: Int,
        @Path("sport") sport: String
    ): Response<RequirementsResponse>?

    @GET("contests/{id}/sports/{sport}/levels/{type}/events/")
    suspend fun getSportLeague(
        @Path("id") contestId: Int,
        @Path("type") type: String,
        @Path("sport") sport: String
    ): Response<RequirementsResponse>?

    /** The market categories of an event; [contestId] is 0 outside a contest. */
    @GET("events/{id}/categories/")
    suspend fun getCategories(
        @Path("id") matchId: Int,
        @Query("contest") contestId: Int
    ): Response<CategoriesResponse>?

    @GET
    suspend fun expandCategory(@Url url: String): Response<CategoryMarketsResponse>?

    @POST("parlays/check/")
    suspend fun checkParlayPicks(@Body body: CheckParlayBody): Response<CheckParlayResponse>?

    @POST("parlays/")
    suspend fun createParlay(@Body body: CreateParlayBody): Response<CreateParlayResponse>?
}
