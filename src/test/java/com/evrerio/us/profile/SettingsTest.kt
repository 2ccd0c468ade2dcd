/*
 * Drives the settings screens of the signed-in home activity against the in-process server from
 * ServerRule, checking both what the screens show and what the server's store holds afterwards.
 * Each test opens a route through the home rule, fills fields with type and submits with save,
 * which waits out the save button's tap throttle before clicking and can then wait for an expected
 * message. Checks on the server side read the user through a getter, so they see values the server
 * wrote after the screen acted. The personal-information test instead builds its own activity from
 * the intent the home activity started.
 */
package com.evrerio.us.profile

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.evrerio.us.ServerRule
import com.evrerio.us.signedInRules
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.homeRule
import com.evrerio.us.setOnline
import com.evrerio.us.ui.home.PersonalInformationActivity
import com.evrerio.us.waitForTag
import com.evrerio.us.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.profileOf

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {

    private val server = ServerRule()
    private val app = homeRule()

    @get:Rule
    val rules = signedInRules(server, app)

    /**
     * A getter, not a stored value: every access looks user 1 up again, and the !! makes a missing
     * user fail the test at once.
     */
    private val alice get() = server.server.store.userById(1)!!

    /**
     * performTextReplacement replaces the field's whole content, so refilling a field after a
     * rejected save leaves no earlier text behind.
     */
    private fun type(tag: String, text: String) = app.onNodeWithTag(tag).performTextReplacement(text)

    private fun save(shows: String? = null) {
        Thread.sleep(1_000) // the button takes one tap a second
        // The password-change screen is the only route where the button is scrolled into view
        // before the click.
        app.onNodeWithTag("save_button").apply { if (app.route == "password_change") performScrollTo() }.performClick()
        // With no expected text the call returns right after the click, so callers that expect
        // success wait on the store themselves.
        shows?.let { app.waitForText(it) }
    }

    @Test
    fun theEmailChangeShowsTheServersCheckAndStoresTheNewAddress() {
        app.open("settings")
        app.onNodeWithTag("settings_item_email").performClick()
        app.waitForTag("change_email_field")
        type("change_email_field", "alice.new")
        type("current_password_field", "wrong")
        // Both fields are wrong here, yet the address error is the message awaited; the password
        // error is expected only once the address is well formed.
        save("Enter a valid e-mail address")
        type("change_email_field", "alice.new@example.com")
        save("Incorrect password.")
        type("current_password_field", alice.password)
        save()
        // The new address must reach both the server's record and the session user kept in the
        // preferences.
        app.await { alice.email == "alice.new@example.com" }
        app.await { PrefsWrapper(app.activity).sessionUser?.email == "alice.new@example.com" }
    }

    @Test
    fun thePasswordChangeChecksTheRulesAndTheCurrentPassword() {
        val old = alice.password
        app.open("password_change")
        app.waitForTag("new_password_field")
        type("current_password_field", "wrong")
        type("new_password_field", "Newpass123")
        type("confirm_password_field", "Newpass12")
        // The mismatch message is expected while the current password is also still wrong.
        save("The passwords do not match")
        type("confirm_password_field", "Newpass123")
        save("Incorrect password.")
        // A rejected current password must leave the stored password untouched.
        assertEquals(old, alice.password)
        type("current_password_field", old)
        save()
        app.await { alice.password == "Newpass123" }
    }

    @Test
    fun logOutEndsTheSessionHereAndOnTheServer() {
        app.open("settings")
        app.onNodeWithTag("settings_item_logout").performClick()
        app.waitForText("Do you want to log out?")
        // "Log out" matches more than one node; the test relies on the last match being the
        // dialog's confirm button.
        app.onAllNodesWithText("Log out").onLast().performClick()
        // The logout must clear the server-side token, return to home and leave no active session
        // in the preferences.
        app.await { alice.token == null }
        app.waitUntil { app.route == "home" }
        assertFalse(PrefsWrapper(app.activity).isSessionActive())
    }

    @Test
    fun notificationSwitchesShowTheStoredChoicesAndSaveAFlip() {
        val stored = server.server.store.profileOf(alice).notifications
        // Changed in the store before the screen opens, so an off promotions switch proves the
        // screen shows the stored choices.
        stored.promotions = false
        app.open("notification_settings")
        // assertIsOff throws until the node exists and is off; runCatching turns each try into the
        // boolean that await polls.
        app.await { runCatching { app.onNodeWithTag("notification_switch_promotions").assertIsOff() }.isSuccess }
        app.onNodeWithTag("notification_switch_contest_updates").assertIsOn().performClick()
        app.await { !stored.contestUpdates }
        // Offline, the flip of promotions must not stick: the switch goes back to off and the
        // store still holds false.
        setOnline(false)
        app.onNodeWithTag("notification_switch_promotions").performClick()
        app.waitForIdle()
        app.onNodeWithTag("notification_switch_promotions").assertIsOff()
        assertFalse(stored.promotions)
    }

    @Test
    fun personalInformationOpensItsOwnActivityAndBackClosesIt() {
        PersonalInformationActivity.openPersonalInformation(app.activity)
        val intent = shadowOf(app.activity).nextStartedActivity
        // The activity is built from the exact intent openPersonalInformation started, and its
        // view model must hold that activity itself as its context.
        val screen = Robolectric.buildActivity(PersonalInformationActivity::class.java, intent).setup().get()
        assertSame(screen, screen.viewModel.context)
        // Going back from the first screen must finish the activity.
        screen.popBack()
        assertTrue(screen.isFinishing)
    }
}
