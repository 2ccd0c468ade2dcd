/*
 * Covers how the app starts for a signed-out user and for a signed-in one. SignInPopupTest starts
 * with no session, closes the sign-in popup and follows the full-experience dialog to the sign-up
 * form. SignedInStartTest writes a session into prefs, and the matching token onto alice's server
 * record, before the activity launches. It then expects HOME with the user signed in.
 */
package com.evrerio.us.onboarding

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.evrerio.us.ServerRule
import com.evrerio.us.appRules
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.homeRule
import com.evrerio.us.legacy.R
import com.evrerio.us.models.User
import com.evrerio.us.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The sign-in popup and the full-experience dialog for a signed-out user (SPLASH -> SIGNUP_POPUP). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignInPopupTest {

    private val server = ServerRule()
    private val app = homeRule()

    @get:Rule
    val rules = appRules(server, app)

    @Test
    fun closingThePopupShowsHomeAndOffersSignUp() {
        app.waitForText("Welcome to Evrerio")
        app.tapTag("SIGN_IN_POPUP_CLOSE")
        app.waitForText("Get the full experience")
        // Closing the popup leaves the guest on HOME, still signed out.
        assertEquals(Route.HOME.route, app.route)
        assertFalse(app.activity.viewModel.logged)

        // The dialog's sign-up action must open the sign-up form on the SIGNUP route.
        app.tapTag("FULL_EXPERIENCE_SIGN_UP")
        app.waitForView(R.id.emailEdtTxt)
        assertEquals(Route.SIGNUP.route, app.route)
    }
}

/** The splash with a stored session goes to HOME, signed in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignedInStartTest {

    private val server = ServerRule()
    private val app = homeRule()

    /** A session as the log-in writes it, before the activity starts. */
    private val session = object : ExternalResource() {
        override fun before() {
            val alice = server.server.store.findUser("alice")!!
            // The same token goes onto alice's server record and into prefs, so the server accepts
            // what the app sends.
            alice.token = "start-token"
            PrefsWrapper(ApplicationProvider.getApplicationContext<Context>()).apply {
                sessionUser = User(alice.id, "start-token", alice.username, alice.email)
                setAccessToken("start-token")
            }
        }
    }

    /**
     * The server starts first so its store exists, and the session is written before the app rule
     * launches the activity that reads it.
     */
    @get:Rule
    val rules = RuleChain.outerRule(server).around(session).around(app)

    @Test
    fun aStoredSessionStartsOnHome() {
        // The splash must move on to HOME with the stored session, with no sign-in popup in
        // between.
        app.await { app.route == Route.HOME.route }
        assertTrue(app.activity.viewModel.logged)
    }
}
