/*
 * Drives the sign-up flow on Robolectric through the legacy view IDs and then checks what the
 * server's store holds. Each test fills the first page with fillForm before fillAddressAndConfirm,
 * because the address page only opens from that page's Next button. The tests read
 * server.server.store directly, so their assertions see exactly what the app sent, including
 * trimmed and reformatted values.
 */
package com.evrerio.us.onboarding

import android.widget.CheckBox
import com.evrerio.us.AppRule
import com.evrerio.us.ServerRule
import com.evrerio.us.appRules
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.homeRule
import com.evrerio.us.legacy.R
import com.evrerio.us.screenshot
import com.evrerio.us.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Sign up (SignUp, initSignUp, PromoSignUp's signUp -> SignUpViewModel.signUp -> signUpUser). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignUpTest {

    private val server = ServerRule()
    private val app = homeRule()

    /**
     * One rule is built from both the server and the app rule, so every test runs against a fresh
     * app and store.
     */
    @get:Rule
    val rules = appRules(server, app)

    /**
     * Opens sign-up from the welcome popup and fills the first page. Phone, password and date of
     * birth are fixed, so only the email, the username and the promo checkbox vary.
     */
    private fun AppRule.fillForm(email: String, username: String, promo: Boolean = false) {
        waitForText("Welcome to Evrerio")
        tapTag("SIGN_IN_POPUP_SIGN_UP")
        waitForView(R.id.emailEdtTxt)
        type(R.id.emailEdtTxt, email)
        type(R.id.usernameEdtTxt, username)
        type(R.id.phoneEdtTxt, "5551234567")
        type(R.id.passwordEdtTxt, "Newbie123")
        // Typed as digits; the promo test expects 1990-01-02, so the first two digits are the
        // month and the next two the day.
        type(R.id.dobEdtTxt, "01021990")
        // The checkbox is a view write rather than typed text, so it runs on the UI thread.
        runOnUiThread { (view(R.id.promoCodeCheck) as CheckBox).isChecked = promo }
    }

    private fun AppRule.fillAddressAndConfirm() {
        tap(R.id.btnNextSignUp)
        waitForView(R.id.firstNameEdtTxt)
        type(R.id.firstNameEdtTxt, "Nina")
        type(R.id.lastNameEdtTxt, "Novak")
        type(R.id.addressEdtTxt, "1 Main St")
        type(R.id.cityEdtTxt, "Austin")
        type(R.id.stateEdtTxt, "TX")
        type(R.id.zipEdtTxt, "73301")
        tap(R.id.btnCreateAccount)
        waitForText("Is your information correct?")
        tapTag("SIGN_IN_CONFIRM")
    }

    @Test
    fun theNewUserIsStoredAndCanLogIn() {
        app.fillForm("nina@example.com", "nina")
        app.fillAddressAndConfirm()
        app.waitForView(R.id.llSignUpComplete)
        // findUser gives null when no account was made, and the !! then fails the test at this
        // point.
        val nina = server.server.store.findUser("nina")!!
        assertEquals("nina@example.com", nina.email)
        app.screenshot("sign_up_complete")

        app.tap(R.id.btnGoToLogin)
        app.waitForView(R.id.etUsername)
        app.logIn("nina", "Newbie123")
        // Passes only once the saved session user is the new account, which proves the password
        // typed at sign-up works.
        app.await { PrefsWrapper(app.activity).sessionUser?.id == nina.id }
    }

    @Test
    fun aPromoSignUpSendsTheCodeWithTheFormsCleanedValues() {
        app.fillForm("nina@example.com", "nina", promo = true)
        app.fillAddressAndConfirm()
        app.waitForView(R.id.promoCodeEdtTxt)
        // The spaces around the code are deliberate: the record below must hold WELCOME10 without
        // them.
        app.type(R.id.promoCodeEdtTxt, " WELCOME10 ")
        app.tap(R.id.btnPromoCode)
        app.waitForView(R.id.llSignUpComplete)
        // single() fails if the flow stored no sign-up or more than one.
        val record = server.server.store.signUps.single()
        assertEquals("WELCOME10", record.referralCodeUsed)
        assertEquals("5551234567", record.phoneNumber)
        // The 01021990 typed in fillForm arrives as a date-time with midnight as the time.
        assertEquals("1990-01-02 00:00:00", record.dob)
        assertEquals("Nina Novak", record.fullName)
        assertEquals("73301", record.postalCode)
    }

    @Test
    fun backOnTheSignUpWhileOfflineLeavesIt() {
        app.waitForText("Welcome to Evrerio")
        // The flag is cleared before sign-up opens, so the back press below happens while offline.
        app.runOnUiThread { app.activity.viewModel.internetConnection = false } // as an offline request leaves it
        app.tapTag("SIGN_IN_POPUP_SIGN_UP")
        app.await { app.route == Route.SIGNUP.route }
        app.runOnUiThread { app.activity.onBackPressedDispatcher.onBackPressed() }
        app.await { app.route != Route.SIGNUP.route }
    }

    @Test
    fun aBadEmailKeepsNextOffAndTheServersFieldErrorIsShown() {
        // The count is taken first, so the last checks can prove that no account was added.
        val users = server.server.store.users.size
        // The username alice already exists, so once the email is fixed the server refuses the
        // sign-up.
        app.fillForm("nina@", "alice")
        assertFalse("an e-mail without a domain", app.view(R.id.btnNextSignUp)!!.isEnabled)
        app.type(R.id.emailEdtTxt, "nina@example.com")
        app.fillAddressAndConfirm()
        // The toast only appears after the server answers, so the test waits for it before reading
        // its text.
        app.await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("username: A user with that username already exists.", ShadowToast.getTextOfLatestToast())
        assertEquals(users, server.server.store.users.size)
        assertFalse(app.view(R.id.llSignUpComplete)!!.isShown)
        assertNull(server.server.store.signUps.firstOrNull())
    }
}
