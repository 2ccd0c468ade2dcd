/*
 * Exercises the log-in form against the local server. appRules chains ServerRule and homeRule,
 * openLogIn reaches the form from the sign-in popup, and logIn fills it and taps LOG IN. Outcomes
 * are checked in three places: PrefsWrapper for the stored token and session user, the home view
 * model for logged and user, and the server store for the token it issued. One test each covers a
 * right password, a wrong password, an unreachable server and offline mode.
 */
package com.evrerio.us.onboarding

import android.app.DownloadManager
import android.widget.TextView
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.evrerio.us.ServerRule
import com.evrerio.us.appRules
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.homeRule
import com.evrerio.us.legacy.R
import com.evrerio.us.setOnline
import com.evrerio.us.utils.autoupdate.PERMISSIONS_EXTERNAL_STORAGE
import com.evrerio.us.screenshot
import com.evrerio.us.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Log in on the log-in screen (LogIn -> LoginViewModel.doLogIn -> signInUser). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LogInTest {

    private val server = ServerRule()
    private val app = homeRule()

    @get:Rule
    val rules = appRules(server, app)

    /**
     * A getter, so each read wraps the current activity's preferences after the rules have
     * launched it.
     */
    private val prefs get() = PrefsWrapper(app.activity)

    @Test
    fun theRightPasswordStoresTheSessionAndItsTokenIsSent() {
        // storage granted: the app's request after log-in is answered at once
        shadowOf(app.activity.application).grantPermissions(*PERMISSIONS_EXTERNAL_STORAGE)
        app.openLogIn()
        app.logIn("alice", "Parlay123!")
        // await ticks the main looper while polling, so delayed work after the response can run.
        app.await { prefs.getAccessToken() != null }
        val alice = server.server.store.findUser("alice")!!
        // The stored token must equal the one the server put on alice's record, not merely be
        // non-null.
        assertEquals(alice.token, prefs.getAccessToken())
        assertEquals(alice.id, prefs.sessionUser!!.id)
        val home = app.activity.viewModel
        assertTrue(home.logged)
        assertEquals(alice.id, home.user!!.id)
        app.await { app.route == Route.HOME.route }
        // the server's latest version is the app's own: nothing is downloaded
        assertEquals(0, shadowOf(app.activity.getSystemService(DownloadManager::class.java)).requestCount)

        // PrefsInterceptor sends the stored token: a call that needs the user now succeeds.
        val balance = runBlocking { home.doWhenOnline()!!.getUserBalance(alice.id) }!!
        // 200 with alice's 25.0 balance shows the call was authorised with the stored token.
        assertEquals(200, balance.code())
        assertEquals(25.0, balance.body()!!.balance, 0.0)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStoresNothing() {
        app.openLogIn()
        app.type(R.id.etUsername, "alice")
        app.type(R.id.etPassword, "Parlay1")
        assertFalse("a password under 8 characters", (app.view(R.id.btnEnter) as TextView).isEnabled)

        // Parlay999 passes the eight-character rule, so the server is asked. Its 400 message must
        // reach the screen.
        app.logIn("alice", "Parlay999")
        app.waitForText("Unable to log in with provided credentials.")
        app.screenshot("log_in_error")
        assertNull(prefs.getAccessToken())
        assertNull(prefs.sessionUser)
        assertFalse(app.activity.viewModel.logged)
        // A failed log-in keeps the user on the LOGIN route.
        assertEquals(Route.LOGIN.route, app.route)
    }

    @Test
    fun aServerThatCantBeReachedShowsTheConnectionError() {
        app.openLogIn()
        // The server is stopped only after the form is open, so just the sign-in call fails to
        // connect.
        server.server.stop()
        app.logIn("alice", "Parlay123!")
        app.waitForText("Failed to connect")
        assertNull(prefs.getAccessToken())
    }

    @Test
    fun offlineTheServerIsNotCalledAndTryAgainBringsTheFormBack() {
        app.openLogIn()
        setOnline(false)
        app.logIn("alice", "Parlay123!")
        app.waitForText("NO CONNECTION")
        // placeInternet records "login" as where the offline page came from.
        assertEquals("login", app.activity.viewModel.placeInternet)
        // alice's token staying null shows the server never handled a sign-in.
        assertNull(server.server.store.findUser("alice")!!.token)
        assertNull(prefs.getAccessToken())

        setOnline(true)
        app.onNodeWithText("Try again").performClick()
        // Try again must bring the username field back once the connection returns.
        app.waitForView(R.id.etUsername)
    }
}
