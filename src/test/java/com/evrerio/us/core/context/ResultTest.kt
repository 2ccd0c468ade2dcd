/*
 * Checks how the result call on a sign-in response routes each outcome. Each signIn call posts a
 * sign-in body to the local test server through the app's own API client, then records which of
 * the two callbacks fired. A correct password must fill only the success slot. A wrong one must
 * fill only the error slot, with the server's status and message. A stopped server must also reach
 * the error slot, with status 503.
 */
package com.evrerio.us.core.context

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.evrerio.us.di.AppModule
import com.evrerio.us.models.UserSignInBody
import com.evrerio.us.models.response.NetworkErrorResponse
import com.evrerio.us.response.UserResponse
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class ResultTest {

    private val server = StandInServer().start()
    private val api = run {
        // The property is set inside the same initializer, just before provideApiClient runs, so
        // it already holds this server's base URL when the client is built.
        System.setProperty("api.url", server.baseUrl)
        AppModule.provideApiClient(AppModule.providePrefsWrapper(ApplicationProvider.getApplicationContext<Context>()))
    }

    @After
    fun stop() = server.stop()

    private fun signIn(password: String): Pair<UserResponse?, NetworkErrorResponse?> {
        var success: UserResponse? = null
        var error: NetworkErrorResponse? = null
        val body = UserSignInBody("alice", password, "en-US", "", "Android", "1")
        // runBlocking waits for the call to finish. The !! fails the test on a null response, and
        // the lambdas write into the locals that the Pair returns.
        runBlocking { api.signInUser(body) }!!
            .result(HomeActivityViewModel(), onSuccess = { success = it }, onError = { error = it })
        return success to error
    }

    @Test
    fun successGivesTheBodyAndErrorGivesTheServersErrorBody() {
        val (user, noError) = signIn("Parlay123!")
        assertEquals(1, user!!.user.id)
        assertNull(noError)

        val (noUser, error) = signIn("wrong")
        assertNull(noUser)
        assertEquals(400, error!!.status)
        assertEquals("Unable to log in with provided credentials.", error.message())
    }

    @Test
    fun aFailedConnectionReachesTheErrorBranch() {
        // Stopping the server before the call makes the connection fail. The test requires that
        // failure to reach onError with 503, and never onSuccess.
        server.stop()
        val (user, error) = signIn("Parlay123!")
        assertNull(user)
        assertEquals(503, error!!.status)
    }
}
