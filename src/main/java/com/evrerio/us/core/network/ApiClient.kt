package com.evrerio.us.core.network

import com.evrerio.us.models.PostBodyContent
import com.evrerio.us.models.PostBodyEntry
import com.evrerio.us.models.PostBodyParlay
import com.evrerio.us.models.ReportPostCommentBody
import com.evrerio.us.models.UserSignInBody
import com.evrerio.us.models.response.AddReplyResponse
import com.evrerio.us.models.response.GetPostResponse
import com.evrerio.us.models.response.GetReplyPaginationResponse
import com.evrerio.us.models.response.GifResponse
import com.evrerio.us.models.response.NotificationSettings
import com.evrerio.us.models.response.PostResponse
import com.evrerio.us.models.response.ReplyBody
import com.evrerio.us.models.response.ResponseNotificationSettings
import com.evrerio.us.models.response.SuccessResponse
import com.evrerio.us.models.response.SupportMessageBody
import com.evrerio.us.models.response.SupportTicketResponse
import com.evrerio.us.models.response.TrashTalkResponse
import com.evrerio.us.response.GlobalSearchResponse
import com.evrerio.us.response.UserResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/** The app's server API; paths are relative to NetworkConfig's base URL. */
interface ApiClient {

    @POST("users/login/")
    suspend fun signInUser(@Body body: UserSignInBody): Response<UserResponse>?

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

    /** The global search; with type "user" it finds users (chat mentions). */
    @GET("search/")
    suspend fun getGlobalSearch(
        @Query("q") text: String,
        @Query("limit") limit: Int,
        @Query("type") type: String
    ): Response<GlobalSearchResponse>?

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
}
