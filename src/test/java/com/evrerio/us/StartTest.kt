package com.evrerio.us

import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    private val server = ServerRule()
    private val app = homeRule()

    @get:Rule
    val rules = appRules(server, app)

    @Test
    fun aSignedOutStartEndsOnTheSignInPopup() {
        app.waitForText("Welcome to Evrerio")
        app.screenshot("sign_in_popup")
    }
}
