/*
 * Walks the three-step password recovery: e-mail, then the temporary password, then the new
 * password with its confirmation. All steps use views reached through openLogIn and the reset
 * link. The temporary password is read from the server store's tempPasswords for alice, so no
 * e-mail is needed. Success is checked by the toast and by alice's stored password. Failures must
 * show on the TextInputLayouts and leave the password unchanged.
 */
package com.evrerio.us.onboarding

import com.evrerio.us.ServerRule
import com.evrerio.us.appRules
import com.evrerio.us.homeRule
import com.evrerio.us.legacy.R
import com.evrerio.us.screenshot
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Recover the password on the RecoverPassword screen, reached from the log-in form's link. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecoverPasswordTest {

    private val server = ServerRule()
    private val app = homeRule()

    @get:Rule
    val rules = appRules(server, app)

    /**
     * A getter, so each read finds alice's current record and sees any password the flow has set.
     */
    private val alice get() = server.server.store.findUser("alice")!!

    private fun openRecover() {
        app.openLogIn()
        app.tap(R.id.btnResetPasswordSign)
        app.waitForView(R.id.etRecovery)
    }

    /**
     * Returns the layout's error text, or null when it shows none.
     */
    private fun error(id: Int) = (app.view(id) as TextInputLayout).error?.toString()

    @Test
    fun theTemporaryPasswordLetsTheUserSetANewOne() {
        openRecover()
        app.type(R.id.etRecovery, "alice@example.com")
        app.tap(R.id.btnSubmit)
        app.waitForView(R.id.etTemporalPassword)
        // The temporary password is taken straight from the store, keyed by alice's id.
        app.type(R.id.etTemporalPassword, server.server.store.tempPasswords[alice.id]!!)
        app.tap(R.id.btnSubmit)
        app.waitForView(R.id.llNewPassword)
        app.type(R.id.etPasswordRecovery, "fresh1234")
        app.type(R.id.etConfirmPassword, "fresh1234")
        // Matching fields are not enough: without an uppercase letter the submit button stays
        // disabled.
        assertFalse("no uppercase letter", app.view(R.id.btnSubmit)!!.isEnabled)
        app.type(R.id.etPasswordRecovery, "Fresh1234")
        app.type(R.id.etConfirmPassword, "Fresh1234")
        app.screenshot("recover_new_password")
        app.tap(R.id.btnSubmit)
        app.await { ShadowToast.getTextOfLatestToast() == "Password successfully changed!" }
        assertEquals("Fresh1234", alice.password)
    }

    @Test
    fun anUnknownEmailAndAWrongTemporaryPasswordAreShownOnTheForm() {
        openRecover()
        app.type(R.id.etRecovery, "nobody@example.com")
        app.tap(R.id.btnSubmit)
        // An unknown e-mail must show this message on the e-mail layout and must not advance the
        // form.
        app.await { error(R.id.inputEmailTemporal) == "No account found with this e-mail." }

        app.type(R.id.etRecovery, "alice@example.com")
        app.tap(R.id.btnSubmit)
        app.waitForView(R.id.etTemporalPassword)
        app.type(R.id.etTemporalPassword, "wrong123")
        app.tap(R.id.btnSubmit)
        // A wrong temporary password must put some error on its layout and must not reveal the
        // new-password block.
        app.await { error(R.id.inputTemporalPassword) != null }
        assertFalse(app.view(R.id.llNewPassword)!!.isShown)
        // The stored password must still be the original one.
        assertEquals("Parlay123!", alice.password)
    }
}
