package com.evrerio.us.core.network

import com.evrerio.us.models.RecoverPasswordBody
import com.evrerio.us.models.UserSignInBody
import com.evrerio.us.models.response.SuccessResponse
import com.evrerio.us.response.SignUpBody
import com.evrerio.us.response.UserResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The app's server API; paths are relative to NetworkConfig's base URL. */
interface ApiClient {

    @POST("users/login/")
    suspend fun signInUser(@Body body: UserSignInBody): Response<UserResponse>?

    // onboarding
    @POST("users/signup/")
    suspend fun signUpUser(@Body body: SignUpBody): Response<SuccessResponse>?

    @POST("users/password/recover/")
    suspend fun recoverPassword(@Body body: RecoverPasswordBody): Response<SuccessResponse>?

    @POST("users/password/validate/")
    suspend fun validateTempPassword(@Body body: RecoverPasswordBody): Response<SuccessResponse>?

    @POST("users/password/reset/")
    suspend fun setNewPassword(@Body body: RecoverPasswordBody): Response<SuccessResponse>?
}
