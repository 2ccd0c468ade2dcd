package com.evrerio.us.onboarding

import android.view.View
import android.widget.EditText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import com.evrerio.us.AppRule
import com.evrerio.us.legacy.R
import com.evrerio.us.tick
import com.evrerio.us.waitForTag
import com.evrerio.us.waitForText
import org.junit.Assert.assertTrue

// Helpers of the onboarding tests: the legacy forms are Views inside Compose.

fun AppRule.view(id: Int): View? = activity.findViewById(id)

/** Waits for [condition] while the main looper's clock moves on too (see tick). */
fun AppRule.await(timeout: Long = 10_000, condition: () -> Boolean) =
    waitUntil(timeout) { tick(); condition() }

/**
 * isShown is true only when the view and all its ancestors are visible.
 */
fun AppRule.waitForView(id: Int) = await { view(id)?.isShown == true }

/**
 * Views may be changed only on the UI thread.
 */
fun AppRule.type(id: Int, text: String) = runOnUiThread { (view(id) as EditText).setText(text) }

/** Taps a form button as a user can: only while it is enabled. */
fun AppRule.tap(id: Int) {
    runOnUiThread {
        val button = view(id)!!
        // View.performClick runs the listener even on a disabled view, so this keeps the tap to
        // what a user could do.
        assertTrue("button ${activity.resources.getResourceEntryName(id)} is disabled", button.isEnabled)
        button.performClick()
    }
    // Lets the work the click started settle before the next step.
    waitForIdle()
}

fun AppRule.tapTag(tag: String) {
    waitForTag(tag)
    // Unmerged tree, since the tag may sit on a child merged into its parent's node.
    onNodeWithTag(tag, useUnmergedTree = true).performClick()
    waitForIdle()
}

/**
 * Null until a destination is set.
 */
val AppRule.route: String? get() = activity.viewModel.homeNavigatorController.currentDestination?.route

/** From the sign-in popup to the log-in form. */
fun AppRule.openLogIn() {
    waitForText("Welcome to Evrerio")
    // Waiting for the popup first makes sure the tag belongs to it.
    tapTag("SIGN_IN_POPUP_LOG_IN")
    waitForView(R.id.etUsername)
}

/** Fills the log-in form on display and taps LOG IN. */
fun AppRule.logIn(username: String, password: String) {
    type(R.id.etUsername, username)
    type(R.id.etPassword, password)
    tap(R.id.btnEnter)
}
