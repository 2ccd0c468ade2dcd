/*
 * Tests how the running home activity answers intents that reach it while it runs, and the
 * forced-update flow, against the in-process server. A push is fed straight to the messaging
 * service, and the intents that a tapped notification or a browser's return would carry are handed
 * to the live activity through deliver. ForcedUpdateTest builds its own rule chain so the server's
 * version bounds are set after the server starts and before the app launches. It then follows the
 * intents and download requests Robolectric records, feeding the download's completion back by
 * hand.
 */
package com.evrerio.us.start

import android.app.DownloadManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.evrerio.us.BuildConfig
import com.evrerio.us.ServerRule
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.di.firebase.WannaMessagingService
import com.evrerio.us.home.WAIT
import com.evrerio.us.home.sessionRules
import com.evrerio.us.home.waitForRoute
import com.evrerio.us.homeRule
import com.evrerio.us.ui.home.HomeActivity
import com.evrerio.us.ui.home.PlaceParlayActivity
import com.evrerio.us.ui.home.UpdateRequiredActivity
import com.evrerio.us.utils.autoupdate.PERMISSIONS_EXTERNAL_STORAGE
import com.evrerio.us.waitFor
import com.evrerio.us.waitForText
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import server.AppVersions
import java.io.File
import java.nio.file.Files

/** Push messages, the browser's return to the app and the forced update, in the running app. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1200dp")
class PushAndUpdateTest {

    private val server = ServerRule()
    private val app = homeRule()

    @get:Rule
    val rules = sessionRules(server, app)

    /**
     * The lobby's contest title shows that home has loaded; each test waits for it before
     * delivering anything.
     */
    private fun openLobby() = app.waitForText("NFL Sunday Showdown", WAIT)

    /** Android hands a tapped notification's intent to the running HomeActivity. */
    private fun deliver(intent: Intent) = app.runOnUiThread {
        // callActivityOnNewIntent runs the activity's onNewIntent, as the system does for an
        // activity already on screen, instead of starting a new one.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.activity, intent)
    }

    @Test
    fun aPushRefreshesTheWalletAndItsNotificationOpensTheContestItNames() {
        openLobby()
        val push = Bundle().apply {
            // The gcm.n.* keys are the notification fields of a Firebase message bundle;
            // notification_type and contest_parlay_id are the data the app acts on.
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Contest settled")
            putString("gcm.n.body", "Your credit of \$10.00 is in your wallet")
            putString("notification_type", "contest_settled")
            putString("contest_parlay_id", "1")
        }
        // The service is called directly, with no messaging transport: it must broadcast both
        // wallet refresh actions and post one notification.
        Robolectric.setupService(WannaMessagingService::class.java).onMessageReceived(RemoteMessage(push))
        val sent = shadowOf(app.activity.application).broadcastIntents.map { it.action }
        assertTrue(sent.containsAll(listOf("WANNA_WALLET_ACTION", "WANNA_BALANCE_ACTION")))

        val notifications = app.activity.getSystemService(NotificationManager::class.java)
        // single() fails when there is no notification or more than one.
        val shown = shadowOf(notifications).allNotifications.single()
        assertEquals("Your credit of \$10.00 is in your wallet", shadowOf(shown).contentText)
        // savedIntent is the intent wrapped in the notification's PendingIntent; it has to target
        // HomeActivity.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, tap.component?.className)
        deliver(tap)
        // The contest id 1 from the push has to arrive as the id argument of the leaderboard
        // route.
        app.waitFor(WAIT) { app.activity.viewModel.homeNavigatorController.currentDestination?.route == Route.CONTEST_DETAILS_LEADERBOARD_ALL.route }
        assertEquals("1", app.activity.viewModel.homeNavigatorController.currentBackStackEntry?.arguments?.getString("id"))
    }

    @Test
    fun theBrowsersReturnShowsTheWalletOrResumesTheParlayThatLackedFunds() {
        openLobby()
        // Only the browser's application-id extra marks this intent; no action or component is
        // needed, as onNewIntent is called directly.
        val back = Intent().putExtra("com.android.browser.application_id", "com.android.chrome")
        deliver(back)
        // Before the test stores any gPayStatus, the return leads to the wallet with its toast.
        app.waitForRoute(Route.WALLET.route)
        app.waitFor { ShadowToast.getTextOfLatestToast() == "Your money will arrive in the wallet soon" }

        // With the status "insufficient", the same return restarts the parlay placement with
        // create_parlay set.
        PrefsWrapper(app.activity).gPayStatus = "insufficient"
        deliver(back)
        // nextStartedActivity hands out the recorded start and removes it from Robolectric's
        // queue.
        val resumed = shadowOf(app.activity).nextStartedActivity
        assertEquals(PlaceParlayActivity::class.java.name, resumed.component?.className)
        assertTrue(resumed.getBooleanExtra("create_parlay", false))
    }
}

/** The forced update: a version the server no longer supports downloads and installs the new one. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ForcedUpdateTest {

    private val server = ServerRule()
    private val app = homeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(object : ExternalResource() {
        override fun before() {
            // The test expects this build to count as unsupported under these bounds.
            server.server.store.appVersions = AppVersions(minSupported = "3.0", latest = "3.0")
        }
    }).around(app)

    @Test
    fun anUnsupportedVersionDownloadsTheUpdateAndOpensTheInstallerOnce() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // peek leaves the intent queued, so the nextStartedActivity call below still returns it.
        app.waitFor(WAIT) { shadowOf(context).peekNextStartedActivity() != null }
        val update = shadowOf(context).nextStartedActivity
        assertEquals(UpdateRequiredActivity::class.java.name, update.component?.className)
        // The home activity closes itself once it sends the user to the update screen.
        assertTrue(app.activity.isFinishing)

        // Granted before the update screen is built, since its one download request is counted
        // right after setup.
        shadowOf(context).grantPermissions(*PERMISSIONS_EXTERNAL_STORAGE)
        // a device's layout: the public Download folder lies in the external storage
        val storage = Files.createTempDirectory("storage")
        // Both directories point at the same temporary folder.
        ShadowEnvironment.setExternalStorageDirectory(storage)
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
        val screen = Robolectric.buildActivity(UpdateRequiredActivity::class.java, update).setup().get()
        val downloads = shadowOf(screen.getSystemService(DownloadManager::class.java))
        // Exactly one request, made while the screen set up, for the build's AUTO_UPDATE_PATH.
        assertEquals(1, downloads.requestCount)
        val request = downloads.getRequest(0)
        assertEquals(BuildConfig.AUTO_UPDATE_PATH, shadowOf(request).uri.toString())

        // The download completes: the file is this app's own package (the build's resource APK).
        File(shadowOf(request).destination.path!!).apply { parentFile!!.mkdirs() }
            .writeBytes(File("target/android/resources.ap_").readBytes())
        // Robolectric's request reports success, so the completion is read as a finished download.
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
        val done = Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L)
        // The completion is broadcast twice on purpose: the single() below requires that only one
        // installer intent results.
        context.sendBroadcast(done)
        context.sendBroadcast(done)
        // Idling the main looper runs the receivers the two broadcasts reached.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // generateSequence stops at the first null, so this drains every recorded start and keeps
        // only the ACTION_VIEW ones.
        val opened = generateSequence { shadowOf(context).nextStartedActivity }.filter { it.action == Intent.ACTION_VIEW }.toList()
        // The package-archive MIME type is the one Android's package installer opens.
        assertEquals("application/vnd.android.package-archive", opened.single().type)
    }
}
