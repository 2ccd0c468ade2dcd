package com.evrerio.us.core.network

import com.evrerio.us.models.UserSignInBody
import com.evrerio.us.models.buzz.BuzzReactionBody
import com.evrerio.us.models.buzz.ReactionResponse
import com.evrerio.us.models.buzz.VotePollBody
import com.evrerio.us.models.response.buzz.BuzzResponse
import com.evrerio.us.models.response.buzz.BuzzSingleResponse
import com.evrerio.us.response.UserResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

/** The app's server API; paths are relative to NetworkConfig's base URL. */
interface ApiClient {

    @POST("users/login/")
    suspend fun signInUser(@Body body: UserSignInBody): Response<UserResponse>?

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
