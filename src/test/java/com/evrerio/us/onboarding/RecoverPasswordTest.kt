package com.evrerio.us.onboarding

import com.evrerio.us.ServerRule
import com.evrerio.us.appRules
import com.evrerio.us.homeRule
import com.evrerio.us.models.response.NetworkErrorResponse
import com.evrerio.us.models.response.SuccessResponse
import com.evrerio.us.viewModels.sign.RecoverViewModel
import com.evrerio.us.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Recover the password through RecoverViewModel as HomeActivity provides it. The RecoverPassword
 * screen itself can't be inflated under this build (its TextInputLayouts need
 * androidx.core.R.styleable.ColorStateListItem_android_lStar, which the build's R generation drops).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecoverPasswordTest {

    private val server = ServerRule()
    private val app = homeRule()

    @get:Rule
    val rules = appRules(server, app)

    private val alice get() = server.server.store.findUser("alice")!!
    private val answers = mutableListOf<Any>()

    private fun vm(): RecoverViewModel {
        app.waitForText("Welcome to Evrerio")
        return app.activity.getViewModel(RecoverViewModel::class.java)
    }

    /** Runs one step and gives its answer: the success status, or the error. */
    private fun step(call: ((SuccessResponse) -> Unit, (NetworkErrorResponse) -> Unit) -> Unit): Any {
        answers.clear()
        app.runOnUiThread { call({ answers += it.status }, { answers += it }) }
        app.await { answers.isNotEmpty() }
        return answers.single()
    }

    @Test
    fun theTemporaryPasswordLetsTheUserSetANewOne() {
        val vm = vm()
        assertEquals(200, step { ok, err -> vm.validateEmail(" alice@example.com", ok, err) })
        val temp = server.server.store.tempPasswords[alice.id]!!
        assertEquals(200, step { ok, err -> vm.validateTempPassword("alice@example.com", temp, ok, err) })
        assertEquals(200, step { ok, err -> vm.setNewPassword("alice@example.com", temp, "Fresh1234", ok, err) })
        assertEquals("Fresh1234", alice.password)
    }

    @Test
    fun anUnknownEmailAndAWrongTemporaryPasswordReachOnErrorWithTheServersMessage() {
        val vm = vm()
        val unknown = step { ok, err -> vm.validateEmail("nobody@example.com", ok, err) }
        assertEquals("No account found with this e-mail.", (unknown as NetworkErrorResponse).message())

        step { ok, err -> vm.validateEmail("alice@example.com", ok, err) }
        val wrong = step { ok, err -> vm.setNewPassword("alice@example.com", "wrong123", "Fresh1234", ok, err) }
        assertEquals("Invalid temporary password.", (wrong as NetworkErrorResponse).message())
        assertEquals("Parlay123!", alice.password)
    }
}
