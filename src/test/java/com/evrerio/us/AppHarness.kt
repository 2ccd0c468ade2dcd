package com.evrerio.us

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.evrerio.us.core.parlay.ParlayPicksItemsSelected
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.User
import com.evrerio.us.ui.buzz.utils.UtilsBuzz
import com.evrerio.us.ui.home.HomeActivity
import com.evrerio.us.viewModels.ParlayChampionshipHomeViewModel
import com.evrerio.us.viewModels.place_parlay.PlaceParlayViewModel
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.StandInServer

/**
 * The stand-in server for one test, with the app pointed at it and the device online; the state
 * the app keeps in statics starts over, as in a new process.
 */
class ServerRule : ExternalResource() {
    lateinit var server: StandInServer

    override fun before() {
        // App statics are reset here because Robolectric keeps them between tests in the same
        // process.
        PlaceParlayViewModel.selections = ParlayPicksItemsSelected()
        UtilsBuzz.currentBuzzState = 0
        UtilsBuzz.currentBuzzReactions = 0
        server = StandInServer().start()
        // Set before the app rule starts, which the rule chains guarantee by putting this rule
        // outermost.
        System.setProperty("api.url", server.baseUrl)
        setOnline(true)
    }

    override fun after() = server.stop()
}

fun setOnline(online: Boolean) {
    val manager = ApplicationProvider.getApplicationContext<Context>()
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val capabilities = ShadowNetworkCapabilities.newInstance()
    // Without the internet capability the shadowed active network reads as offline.
    if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
}

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<HomeActivity>, HomeActivity>

/** The running app: the server starts first, then HomeActivity as the launcher starts it. */
fun appRules(server: ServerRule, app: AppRule): TestRule = RuleChain.outerRule(server).around(app)

/** Signs the stand-in's user [userId] in as the log-in does (token on the user, session in prefs) before the app starts. */
fun signedInRules(server: ServerRule, app: AppRule, userId: Int = 1): TestRule =
    RuleChain.outerRule(server).around(object : ExternalResource() {
        override fun before() {
            // The !! fails the test when the server's store has no user [userId].
            val user = server.server.store.userById(userId)!!
            // The same token goes on the server's user and into prefs, so the server accepts the
            // app's requests.
            val token = "test-token-$userId"
            user.token = token
            PrefsWrapper(ApplicationProvider.getApplicationContext()).apply {
                sessionUser = User(user.id, token, user.username, user.email)
                setAccessToken(token)
            }
        }
    }).around(app)

/**
 * Starts HomeActivity; wrap it with appRules or signedInRules so the server is up first.
 */
fun homeRule(): AppRule = createAndroidComposeRule<HomeActivity>()

/**
 * Waits until [condition] holds, letting the main looper's clock run meanwhile (the app posts
 * delayed work, e.g. the navigation after a log-in, which a paused Robolectric looper would hold).
 */
fun AppRule.waitFor(timeout: Long = 10_000, condition: () -> Boolean) = try {
    waitUntil(timeout) {
        // Each check moves the clock 50 ms, so delayed posts come due while waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }
} catch (e: Throwable) {
    // A failed wait leaves target/screens/failed.png before the error is rethrown.
    screenshot("failed")
    throw e
}

/** Waits for the lobby's first contests: while they load, its loading overlay takes every tap. */
fun AppRule.waitForLobby() =
    waitFor(20_000) { activity.getViewModel(ParlayChampionshipHomeViewModel::class.java).itemsLoaded > 0 }

/** Waits until a node with [text] (or test tag [tag]) shows. */
fun AppRule.waitForText(text: String, timeout: Long = 10_000) =
    waitFor(timeout) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

fun AppRule.waitForTag(tag: String, timeout: Long = 10_000) =
    waitFor(timeout) { onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

/** Moves the main looper's clock on by a frame, as [waitFor] does while it waits. */
fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))

/** Writes what the window shows to target/screens/[name].png. */
fun AppRule.screenshot(name: String) {
    waitForIdle()
    val decor = activity.window.decorView
    // ARGB_8888 pixels read by getPixels are packed as TYPE_INT_ARGB expects, so they copy across
    // unchanged.
    val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
    decor.draw(Canvas(bitmap))
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    val image = BufferedImage(bitmap.width, bitmap.height, BufferedImage.TYPE_INT_ARGB)
    image.setRGB(0, 0, bitmap.width, bitmap.height, pixels, 0, bitmap.width)
    // Creates the folder when missing; ImageIO.write does not.
    File("target/screens").mkdirs()
    ImageIO.write(image, "png", File("target/screens/$name.png"))
}
