/*
 * Walks from the sign-in popup through the log-in form to the lobby, writing a screenshot at each
 * step. The rule chain starts the test server before the activity. The tall 411x1400dp window lets
 * the screens fit without scrolling.
 */
package com.evrerio.us

import android.widget.EditText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.evrerio.us.legacy.R as LegacyR
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start command's walk: `mvn -B test -Dtest=StartTest` writes each screen to target/screens/. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
class StartTest {

    private val server = ServerRule()
    private val app = homeRule()

    @get:Rule
    val rules = appRules(server, app)

    @Test
    fun fromTheSignInPopupThroughLogInToTheLobby() {
        app.waitForText("Welcome to Evrerio")
        app.screenshot("1_sign_in_popup")

        app.onNodeWithText("LOG IN").performClick()
        // The log-in form is a View layout, so its fields are found by id once inflated.
        app.waitFor { app.activity.findViewById<EditText>(LegacyR.id.etUsername) != null }
        app.screenshot("2_log_in")
        // Text is set directly on the views instead of being typed.
        app.activity.findViewById<EditText>(LegacyR.id.etUsername)!!.setText("alice")
        app.activity.findViewById<EditText>(LegacyR.id.etPassword)!!.setText("Parlay123!")
        app.activity.findViewById<android.widget.TextView>(LegacyR.id.btnEnter)!!.performClick()
        // The server stores a token on the user once log-in succeeds, so this waits for the
        // request itself, not for any screen.
        app.waitFor { server.server.store.findUser("alice")!!.token != null }

        // the lobby lists the stand-in's open contests
        app.waitForText("NFL Sunday Showdown", 20_000)
        app.screenshot("3_lobby")
        // The token is still present after the lobby has loaded.
        assertNotNull(server.server.store.findUser("alice")!!.token)
    }
}
