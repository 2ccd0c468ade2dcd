package com.evrerio.us.core.network

import com.evrerio.us.models.UserSignInBody
import com.evrerio.us.models.club.ClubPlansResponse
import com.evrerio.us.models.club.ClubSubscriptionResponse
import com.evrerio.us.models.club.SubscribeBody
import com.evrerio.us.models.profile.ImageUploadBody
import com.evrerio.us.models.profile.ImageUploadResponse
import com.evrerio.us.models.profile.UpdateProfileBody
import com.evrerio.us.models.profile.UserParlaysResponse
import com.evrerio.us.models.profile.UserProfileResponse
import com.evrerio.us.models.referrals.ReferralDetailsResponse
import com.evrerio.us.models.referrals.ReferralInfoResponse
import com.evrerio.us.models.response.SuccessResponse
import com.evrerio.us.models.response.howto.HowToPlayResponse
import com.evrerio.us.models.response.howto.VideoSeenBody
import com.evrerio.us.models.settings.ChangeEmailBody
import com.evrerio.us.models.settings.ChangePasswordBody
import com.evrerio.us.models.settings.NotificationPreferences
import com.evrerio.us.models.settings.NotificationPreferencesResponse
import com.evrerio.us.models.tickets.EntryTicketsResponse
import com.evrerio.us.response.GlobalSearchResponse
import com.evrerio.us.response.UserResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/** The app's server API; paths are relative to NetworkConfig's base URL. */
interface ApiClient {

    @POST("users/login/")
    suspend fun signInUser(@Body body: UserSignInBody): Response<UserResponse>?

    // profile, settings, search, referrals, how to play, club, free play

    @GET("users/{id}/profile/")
    suspend fun getUserProfile(@Path("id") id: Int): Response<UserProfileResponse>?

    @GET("users/{id}/parlays/")
    suspend fun getUserParlays(@Path("id") id: Int): Response<UserParlaysResponse>?

    @PATCH("users/me/profile/")
    suspend fun updateUserProfile(@Body body: UpdateProfileBody): Response<UserProfileResponse>?

    @POST("uploads/")
    suspend fun uploadImage(@Body body: ImageUploadBody): Response<ImageUploadResponse>?

    @GET("users/search/")
    suspend fun searchUser(
        @Query("q") query: String,
        @Query("limit") limit: Int,
        @Query("type") type: String
    ): Response<GlobalSearchResponse>?

    @GET("how-to-play/")
    suspend fun getHowToPlayCategories(): Response<HowToPlayResponse>?

    @POST("how-to-play/seen/")
    suspend fun updateSeenVideo(@Body body: VideoSeenBody): Response<SuccessResponse>?

    @GET("referrals/")
    suspend fun getReferralInfo(): Response<ReferralInfoResponse>?

    @GET("referrals/details/")
    suspend fun getReferralDetails(): Response<ReferralDetailsResponse>?

    @GET
    suspend fun getReferralDetailsPage(@Url url: String): Response<ReferralDetailsResponse>?

    @PUT("users/me/email/")
    suspend fun changeEmail(@Body body: ChangeEmailBody): Response<SuccessResponse>?

    @PUT("users/me/password/")
    suspend fun changePassword(@Body body: ChangePasswordBody): Response<SuccessResponse>?

    @GET("users/me/notification-settings/")
    suspend fun getNotificationPreferences(): Response<NotificationPreferencesResponse>?

    @PUT("users/me/notification-settings/")
    suspend fun updateNotificationPreferences(
        @Body body: NotificationPreferences
    ): Response<NotificationPreferencesResponse>?

    @POST("users/logout/")
    suspend fun logOut(): Response<SuccessResponse>?

    @GET("users/me/tickets/")
    suspend fun getEntryTickets(): Response<EntryTicketsResponse>?

    @GET("club/plans/")
    suspend fun getClubPlans(): Response<ClubPlansResponse>?

    @GET("club/subscription/")
    suspend fun getClubSubscription(): Response<ClubSubscriptionResponse>?

    @POST("club/subscription/")
    suspend fun subscribeToClub(@Body body: SubscribeBody): Response<ClubSubscriptionResponse>?

    @POST("club/subscription/cancel/")
    suspend fun cancelClubSubscription(): Response<ClubSubscriptionResponse>?
}
