package com.evrerio.us.home

import androidx.test.core.app.ApplicationProvider
import com.evrerio.us.AppRule
import com.evrerio.us.ServerRule
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.User
import com.evrerio.us.viewModels.InAppPopupViewModel
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

/** How long a test waits for the app (the first test of a class also starts Robolectric). */
const val WAIT = 30_000L

/** A test so marked starts signed out. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class SignedOut

/**
 * Before the app starts: signs alice (user 1) in as the log-in does (token on her stand-in record,
 * session in prefs), marks her popups as already seen and lets the lobby ask for its popup again.
 */
class SessionRule(private val server: ServerRule) : TestRule {
    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            // Companion state survives between tests in one process, so it is reset before each
            // app start.
            InAppPopupViewModel.initialLoad = false
            InAppPopupViewModel.slug = ""
            // Tests marked SignedOut skip the whole sign-in.
            if (description.getAnnotation(SignedOut::class.java) == null) {
                val store = server.server.store
                // first throws if the store has no user 1.
                val alice = store.users.first { it.id == 1 }
                alice.token = "token-alice"
                // Every popup counts as seen, so none covers the screen; a test that wants one
                // clears popupViews.
                store.popups.forEach { store.popupViews += it.id to alice.id }
                // Written before base.evaluate, so the app finds the session when it starts.
                PrefsWrapper(ApplicationProvider.getApplicationContext()).apply {
                    sessionUser = User(alice.id, "token-alice", alice.username, alice.email)
                    setAccessToken("token-alice")
                }
            }
            base.evaluate()
        }
    }
}

/**
 * The server starts first and stops last; the session is written once the server is up and before
 * the app starts.
 */
fun sessionRules(server: ServerRule, app: AppRule): TestRule =
    RuleChain.outerRule(server).around(SessionRule(server)).around(app)

/** The route of the screen on display. */
fun AppRule.route(): String? = activity.viewModel.homeNavigatorController.currentDestination?.route

/**
 * Times out after WAIT if the route never matches.
 */
fun AppRule.waitForRoute(route: String) = waitUntil(WAIT) { route() == route }
