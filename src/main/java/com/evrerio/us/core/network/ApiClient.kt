package com.evrerio.us.core.network

import com.evrerio.us.models.UserSignInBody
import com.evrerio.us.models.response.InitTranBody
import com.evrerio.us.models.response.InitTranQuickBody
import com.evrerio.us.models.response.InitTranQuickResponse
import com.evrerio.us.models.response.InitTranResponse
import com.evrerio.us.models.response.PaymentMethodsResponse
import com.evrerio.us.models.response.SSNBody
import com.evrerio.us.models.response.SSNStatusResponse
import com.evrerio.us.models.response.SuccessResponse
import com.evrerio.us.models.response.TokenizeBody
import com.evrerio.us.models.response.TransactionHistoryResponse
import com.evrerio.us.response.PackageBody
import com.evrerio.us.response.PackagesPurchaseResponse
import com.evrerio.us.response.PackagesResponse
import com.evrerio.us.response.UserResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/** The app's server API; paths are relative to NetworkConfig's base URL. */
interface ApiClient {

    @POST("users/login/")
    suspend fun signInUser(@Body body: UserSignInBody): Response<UserResponse>?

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
}
