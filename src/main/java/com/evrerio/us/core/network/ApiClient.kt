/*
 * Declares the server API as a Retrofit interface. Each suspend method is one HTTP call, built
 * from its annotations: path segments from @Path, query from @Query or @QueryMap, JSON from @Body.
 * Paths have no leading slash, so they resolve under the base URL's path rather than the host
 * root. Methods with a bare @GET and @Url take the full `next` link of an earlier page, so paging
 * needs that earlier call first. A DELETE with a body goes through @HTTP with hasBody, since
 * Retrofit's @DELETE doesn't accept a body.
 */
package com.evrerio.us.core.network

import com.evrerio.us.models.RecentDepositResponse
import com.evrerio.us.models.ContestEntryDetailResponse
import com.evrerio.us.models.ContestEntryResponse
import com.evrerio.us.models.ContestParlayResponse
import com.evrerio.us.models.UserSignInBody
import com.evrerio.us.response.LatestVersionResponse
import com.evrerio.us.response.VersionResponse
import com.evrerio.us.models.location.LocationData
import com.evrerio.us.models.response.SuccessResponse
import com.evrerio.us.response.InAppPopupListResponse
import com.evrerio.us.response.NotificationListResponse
import com.evrerio.us.response.ParlayContestListResponse
import com.evrerio.us.response.UserBalanceResponse
import com.evrerio.us.models.buzz.ReactionBody
import com.evrerio.us.models.CheckParlayBody
import com.evrerio.us.models.CheckParlayResponse
import com.evrerio.us.models.CreateParlayBody
import com.evrerio.us.models.CreateParlayResponse
import com.evrerio.us.models.LeagueResponse
import com.evrerio.us.models.event_filters.SportCategoryResponse
import com.evrerio.us.models.event_filters.SportsPillResponse
import com.evrerio.us.models.parlay.RequirementsResponse
import com.evrerio.us.models.pick_categories.CategoriesResponse
import com.evrerio.us.models.pick_categories.CategoryMarketsResponse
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
import com.evrerio.us.models.response.howto.HowToPlayResponse
import com.evrerio.us.models.response.howto.VideoSeenBody
import com.evrerio.us.models.settings.ChangeEmailBody
import com.evrerio.us.models.settings.ChangePasswordBody
import com.evrerio.us.models.settings.NotificationPreferences
import com.evrerio.us.models.settings.NotificationPreferencesResponse
import com.evrerio.us.models.tickets.EntryTicketsResponse
import com.evrerio.us.response.GlobalSearchResponse
import com.evrerio.us.models.RecoverPasswordBody
import com.evrerio.us.response.SignUpBody
import com.evrerio.us.models.response.InitTranBody
import com.evrerio.us.models.response.InitTranQuickBody
import com.evrerio.us.models.response.InitTranQuickResponse
import com.evrerio.us.models.response.InitTranResponse
import com.evrerio.us.models.response.PaymentMethodsResponse
import com.evrerio.us.models.response.SSNBody
import com.evrerio.us.models.response.SSNStatusResponse
import com.evrerio.us.models.response.TokenizeBody
import com.evrerio.us.models.response.TransactionHistoryResponse
import com.evrerio.us.response.PackageBody
import com.evrerio.us.response.PackagesPurchaseResponse
import com.evrerio.us.response.PackagesResponse
import com.evrerio.us.models.buzz.BuzzReactionBody
import com.evrerio.us.models.buzz.ReactionResponse
import com.evrerio.us.models.buzz.VotePollBody
import com.evrerio.us.models.response.buzz.BuzzResponse
import com.evrerio.us.models.response.buzz.BuzzSingleResponse
import com.evrerio.us.response.UserResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.HTTP
import com.evrerio.us.models.PostBodyContent
import com.evrerio.us.models.PostBodyEntry
import com.evrerio.us.models.PostBodyParlay
import com.evrerio.us.models.ReportPostCommentBody
import com.evrerio.us.models.response.AddReplyResponse
import com.evrerio.us.models.response.GetPostResponse
import com.evrerio.us.models.response.GetReplyPaginationResponse
import com.evrerio.us.models.response.GifResponse
import com.evrerio.us.models.response.NotificationSettings
import com.evrerio.us.models.response.PostResponse
import com.evrerio.us.models.response.ReplyBody
import com.evrerio.us.models.response.ResponseNotificationSettings
import com.evrerio.us.models.response.SupportMessageBody
import com.evrerio.us.models.response.SupportTicketResponse
import com.evrerio.us.models.response.TrashTalkResponse
import retrofit2.http.DELETE
import retrofit2.http.PUT
import retrofit2.http.PATCH
import retrofit2.http.Url

/** The app's server API; paths are relative to NetworkConfig's base URL. */
interface ApiClient {

    /**
     * Every method is declared to return a nullable Response, so callers unwrap with ?. before
     * handing a non-null Response to result(), which sends 2xx answers with a body to onSuccess
     * and all others to onError.
     */
    @POST("users/login/")
    suspend fun signInUser(@Body body: UserSignInBody): Response<UserResponse>?

    // start
    @GET("versions/supported/{version}/")
    suspend fun getSupportedCurrentVersion(@Path("version") version: String): Response<VersionResponse>?

    @GET("versions/latest/")
    suspend fun getLatestVersion(): Response<LatestVersionResponse>?

    @POST("users/me/activity/")
    suspend fun registerUserActivity(): Response<SuccessResponse>?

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
    suspend fun getEntriesNextPage(@Url url: String): Response<ContestEntryResponse>?

    @GET("contests/{id}/availability/")
    suspend fun checkContestAvailability(@Path("id") id: Int): Response<SuccessResponse>?

    @GET("entries/{id}/")
    suspend fun getEntryDetails(@Path("id") id: Int): Response<ContestEntryDetailResponse>?

    @POST("entries/reactions/")
    suspend fun setReaction(@Body body: ReactionBody): Response<SuccessResponse>?

    @HTTP(method = "DELETE", path = "entries/reactions/", hasBody = true)
    suspend fun removeReaction(@Body body: ReactionBody): Response<SuccessResponse>?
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

    /** The payment methods of the user's recent deposits, for the quick purchase. */
    @GET("payments/recent/")
    suspend fun getRecentMethods(): Response<RecentDepositResponse>?
    // chat
    @POST("chat/contests/posts/")
    suspend fun createPostParlay(@Body body: PostBodyParlay): Response<PostResponse>?

    @POST("chat/buzz/posts/")
    suspend fun createPostBuzz(@Body body: PostBodyContent): Response<PostResponse>?

    @POST("chat/entries/posts/")
    suspend fun createPostEntry(@Body body: PostBodyEntry): Response<PostResponse>?

    @GET("chat/contests/{id}/posts/")
    suspend fun getPostsParlay(@Path("id") id: Int, @Query("filter") filter: String): Response<GetPostResponse>?

    @GET("chat/buzz/{id}/posts/")
    suspend fun getPostsBuzz(@Path("id") id: Int, @Query("filter") filter: String): Response<GetPostResponse>?

    @GET("chat/entries/{id}/posts/")
    suspend fun getPostsEntry(@Path("id") id: Int, @Query("filter") filter: String): Response<GetPostResponse>?

    @GET
    suspend fun getPostPagination(@Url url: String): Response<GetPostResponse>?

    @GET
    suspend fun getReplyPagination(@Url url: String): Response<GetReplyPaginationResponse>?

    @POST("chat/replies/")
    suspend fun addReply(@Body body: ReplyBody): Response<AddReplyResponse>?

    @DELETE("chat/posts/{id}/")
    suspend fun deletePost(@Path("id") id: Int): Response<SuccessResponse>?

    @DELETE("chat/replies/{id}/")
    suspend fun deleteReply(@Path("id") id: Int): Response<SuccessResponse>?

    @POST("chat/reports/")
    suspend fun reportPost(@Body body: ReportPostCommentBody): Response<SuccessResponse>?

    /** [type]: "contestparlay", "buzz" or "contestparlayentry". */
    @GET("chat/notifications/{type}/{id}/")
    suspend fun getIndividualNotification(
        @Path("type") type: String,
        @Path("id") id: Int
    ): Response<ResponseNotificationSettings>?

    @PUT("chat/notifications/{type}/{id}/")
    suspend fun updateIndividualNotification(
        @Path("type") type: String,
        @Path("id") id: Int,
        @Body body: NotificationSettings
    ): Response<ResponseNotificationSettings>?

    /** The global search; with type "user" it finds users (the search screen, chat mentions). */
    @GET("users/search/")
    suspend fun getGlobalSearch(
        @Query("q") text: String,
        @Query("limit") limit: Int,
        @Query("type") type: String
    ): Response<GlobalSearchResponse>?

    // profile, settings, search, referrals, how to play, club, free play

    @GET("users/{id}/profile/")
    suspend fun getUserProfile(@Path("id") id: Int): Response<UserProfileResponse>?

    @GET("users/{id}/parlays/")
    suspend fun getUserParlays(@Path("id") id: Int): Response<UserParlaysResponse>?

    @PATCH("users/me/profile/")
    suspend fun updateUserProfile(@Body body: UpdateProfileBody): Response<UserProfileResponse>?

    @POST("uploads/")
    suspend fun uploadImage(@Body body: ImageUploadBody): Response<ImageUploadResponse>?

    @GET("chat/trash-talk/")
    suspend fun getTrashTalk(): Response<TrashTalkResponse>?

    @GET("chat/gifs/")
    suspend fun getGifs(): Response<GifResponse>?

    @GET("support/ticket/")
    suspend fun getSupportTicket(): Response<SupportTicketResponse>?

    @POST("support/ticket/messages/")
    suspend fun sendSupportMessage(@Body body: SupportMessageBody): Response<SupportTicketResponse>?

    @POST("support/ticket/read/")
    suspend fun readSupportTicket(): Response<SupportTicketResponse>?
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
    // onboarding
    @POST("users/signup/")
    suspend fun signUpUser(@Body body: SignUpBody): Response<SuccessResponse>?

    @POST("users/password/recover/")
    suspend fun recoverPassword(@Body body: RecoverPasswordBody): Response<SuccessResponse>?

    @POST("users/password/validate/")
    suspend fun validateTempPassword(@Body body: RecoverPasswordBody): Response<SuccessResponse>?

    @POST("users/password/reset/")
    suspend fun setNewPassword(@Body body: RecoverPasswordBody): Response<SuccessResponse>?
    // wallet
    @GET("wallet/payment-methods/")
    suspend fun getPaymentMethods(): Response<PaymentMethodsResponse>?

    @POST("wallet/transactions/")
    suspend fun initTransaction(@Body body: InitTranBody): Response<InitTranResponse>?

    @POST("wallet/transactions/quick/")
    suspend fun initTransactionQuick(@Body body: InitTranQuickBody): Response<InitTranQuickResponse>?

    @POST("wallet/tokenize/")
    suspend fun tokenizePayment(@Body body: TokenizeBody): Response<InitTranResponse>?

    @GET("wallet/transactions/")
    suspend fun getTransactionHistory(): Response<TransactionHistoryResponse>?

    @GET
    suspend fun getTransactionHistoryPagination(@Url url: String): Response<TransactionHistoryResponse>?

    @GET("wallet/packages/")
    suspend fun getPackages(): Response<PackagesResponse>?

    @POST("wallet/packages/purchase/")
    suspend fun buyPackage(@Body body: PackageBody): Response<PackagesPurchaseResponse>?

    @GET("wallet/ssn/")
    suspend fun getSSN(): Response<SSNStatusResponse>?

    @POST("wallet/ssn/")
    suspend fun saveSSN(@Body body: SSNBody): Response<SuccessResponse>?
    // buzz

    /** First page of the Buzz feed. */
    @GET("buzz/")
    suspend fun getBuzz(): Response<BuzzResponse>?

    /** A following page of a buzz list, from the `next` of the page before. */
    @GET
    suspend fun getBuzzNextPage(@Url url: String): Response<BuzzResponse>?

    @GET("buzz/{id}/")
    suspend fun getContent(@Path("id") id: Int): Response<BuzzSingleResponse>?

    /** The buzzes user [id] reacted to with [reaction] ("Upvote" / "Downvote"). */
    @GET("users/{id}/buzz/reactions/{reaction}/")
    suspend fun getReactionUserType(
        @Path("reaction") reaction: String,
        @Path("id") id: Int
    ): Response<BuzzResponse>?

    /** The buzzes user [id] commented on. */
    @GET("users/{id}/buzz/comments/")
    suspend fun getReactionUserComment(@Path("id") id: Int): Response<BuzzResponse>?

    @POST("buzz/polls/vote/")
    suspend fun votePoll(@Body body: VotePollBody): Response<ReactionResponse>?

    /** Sets or takes back the signed-in user's reaction to buzz [id]; answers the buzz. */
    @POST("buzz/{id}/reactions/")
    suspend fun setBuzzReaction(
        @Path("id") id: Int,
        @Body body: BuzzReactionBody
    ): Response<BuzzSingleResponse>?
}
