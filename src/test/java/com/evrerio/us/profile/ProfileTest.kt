/*
 * Defines AppRule helpers shared by the tests, then tests the profile, its editor and global
 * search. await and open let the main looper run while polling, since server answers are delivered
 * on it. open waits for the home route and the lobby before navigating the way in-app links do.
 * ProfileTest drives the legacy edit-profile views directly, then checks the server's store and
 * the saved session user.
 */
package com.evrerio.us.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.canhub.cropper.CropImage
import com.evrerio.us.AppRule
import com.evrerio.us.ServerRule
import com.evrerio.us.signedInRules
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.core.preferences.getRecentGlobalSearch
import com.evrerio.us.homeRule
import com.evrerio.us.legacy.R as LegacyR
import com.evrerio.us.setOnline
import com.evrerio.us.utils.HEADER_SEARCH_BUTTON
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.waitForLobby
import com.evrerio.us.waitForTag
import com.evrerio.us.waitForText
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.addEntry
import server.profileOf

/** Waits for [done], letting the app's main thread run (the server's answers land there). */
fun AppRule.await(timeout: Long = 10_000, done: () -> Boolean) = waitUntil(timeout) { waitForIdle(); done() }

/**
 * Reads activity.viewModel on each use, so it always follows the current activity.
 */
val AppRule.home: HomeActivityViewModel get() = activity.viewModel

/**
 * Null while the navigator has no current destination.
 */
val AppRule.route: String? get() = home.homeNavigatorController.currentDestination?.route

/** Waits for the home screen, then opens [route] as the app's own links do. */
fun AppRule.open(route: String) {
    // Any exception while reading the route counts as not home yet, so polling continues until the
    // timeout.
    waitUntil(15_000) { runCatching { this.route == "home" }.getOrDefault(false) }
    waitForLobby()
    runOnUiThread { activity.navigate(route) }
    // Idling lets the navigation settle before the caller looks for the new screen.
    waitForIdle()
}

/** The first view of class [type] in the window. */
fun <T : View> AppRule.findView(type: Class<T>, root: View = activity.window.decorView): T? =
    if (type.isInstance(root)) type.cast(root) else (root as? ViewGroup)?.let { group ->
        (0 until group.childCount).firstNotNullOfOrNull { findView(type, group.getChildAt(it)) }
    }

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {

    private val server = ServerRule()
    private val app = homeRule()

    @get:Rule
    val rules = signedInRules(server, app)

    private val store get() = server.server.store

    /**
     * !! fails the test at once if the view is missing.
     */
    private fun editText(id: Int): EditText = app.activity.findViewById(id)!!

    /**
     * A getter, so each use looks the button up in the current layout.
     */
    private val ok: View get() = app.activity.findViewById(LegacyR.id.okImg)!!

    @Test
    fun theProfileListsTheUsersEntriesAndOpensOne() {
        val alice = store.userById(1)!!
        store.addEntry(alice, 3, emptyList(), useTickets = false)
        app.open("user_profile/1")
        app.waitForText("Alice Walker")
        app.waitForText("MLB Weekly Slam")
        app.onNodeWithText("NBA Free Roll").assertExists()
        app.onNodeWithTag("profile_parlay_4").performClick()
        // The route is the pattern with {id}; the real id comes from the back stack entry's
        // arguments.
        app.waitUntil { app.route == "parlay_details/{id}" }
        assertEquals("4", app.home.homeNavigatorController.currentBackStackEntry?.arguments?.getString("id"))
    }

    @Test
    fun editingTheProfileStoresTheNamesAndTheCroppedPicture() {
        app.open("edit_profile")
        // Waits for the editor to fill in alice's name from the server before anything is changed.
        app.await { app.activity.findViewById<EditText>(LegacyR.id.fullNameEdtTxt)?.text.toString() == "Alice Walker" }
        // With camera permission granted, the change-image tap starts the cropper directly.
        shadowOf(app.activity.application).grantPermissions(Manifest.permission.CAMERA)
        app.activity.findViewById<View>(LegacyR.id.txtChangeImg)!!.performClick()
        val crop = shadowOf(app.activity).nextStartedActivityForResult
        val picture = File.createTempFile("cropped", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // A crop result pointing at a three-byte temp file. Delivering it as the cropper's result
        // hands that file to the screen.
        val result = CropImage.ActivityResult(null, Uri.fromFile(picture), null, floatArrayOf(), Rect(), 0, Rect(), 1)
        shadowOf(app.activity).receiveResult(crop.intent, Activity.RESULT_OK,
            Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result))
        // Advances the main looper one second so work posted after the result runs.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        // OK must be enabled once the picture has been taken in; the edits wait for that.
        app.await { ok.isEnabled }
        editText(LegacyR.id.fullNameEdtTxt).setText("Alice W. Walker")
        editText(LegacyR.id.userNameEdtTxt).setText("alice_w")
        editText(LegacyR.id.bioEdtTxt).setText("Sundays only")
        ok.performClick()
        // The saved session user changes only after the server answers, so the test waits on it.
        app.await { PrefsWrapper(app.activity).sessionUser?.username == "alice_w" }
        assertEquals("alice_w", store.userById(1)!!.username)
        val profile = store.profileOf(store.userById(1)!!)
        assertEquals("Alice W. Walker" to "Sundays only", profile.fullName to profile.title)
        // The profile's image must be the URL of the single upload in the EDIT folder.
        assertEquals(store.uploads.single { it.folder == "EDIT" }.url, profile.image)
    }

    @Test
    fun anEmptyOrTakenUsernameIsRefused() {
        app.open("edit_profile")
        app.await { app.activity.findViewById<EditText>(LegacyR.id.userNameEdtTxt)?.text.toString().endsWith("alice") }
        editText(LegacyR.id.userNameEdtTxt).setText("")
        ok.performClick()
        // An empty username is refused on the screen, as a field error, without any server call.
        assertEquals("Enter a username", editText(LegacyR.id.userNameEdtTxt).error?.toString())
        editText(LegacyR.id.userNameEdtTxt).setText("bob")
        ok.performClick()
        // bob is taken. The server's refusal arrives as a toast, and alice's username stays
        // unchanged.
        app.await { ShadowToast.getTextOfLatestToast()?.contains("already exists") == true }
        assertEquals("alice", store.userById(1)!!.username)
    }

    @Test
    fun searchFindsAUserOpensTheProfileAndKeepsItAsRecent() {
        app.waitForLobby()
        app.onNodeWithTag(HEADER_SEARCH_BUTTON).performClick()
        // await rather than a bare check lets the navigation run on the main looper.
        app.await { app.route == "global_search" }
        app.waitForText("No players to show")
        app.onNodeWithTag("global_search_field").performTextInput("bo")
        app.waitForTag("global_search_result_2")
        app.onNodeWithTag("global_search_result_2").performClick()
        app.waitForText("Bob Stone")
        // Opening a result saves it to the recent searches in prefs; only Bob's id 2 is there.
        assertEquals(listOf(2), PrefsWrapper(app.activity).getRecentGlobalSearch()?.map { it.id })
        app.runOnUiThread { app.activity.popBack() }
        app.waitForText("RECENT")
        // Back on search, the RECENT section still lists Bob.
        app.onNodeWithTag("global_search_result_2").assertExists()
    }

    @Test
    fun searchSkipsLinksAndOfflineNamesItselfForTryAgain() {
        app.open("global_search")
        app.onNodeWithTag("global_search_field").performTextInput("zzz")
        app.waitForText("No players to show")
        app.onNodeWithTag("global_search_field").performTextReplacement("bo")
        app.waitForTag("global_search_result_2")
        // A query that looks like a link leaves the earlier results in place, which shows no
        // search ran for it.
        app.onNodeWithTag("global_search_field").performTextReplacement("http://bo")
        app.waitForIdle()
        app.onNodeWithTag("global_search_result_2").assertExists()
        setOnline(false)
        app.onNodeWithTag("global_search_field").performTextReplacement("alice")
        // Offline, the search stores globalSearch as the place to retry, and the home flag reports
        // no connection.
        app.await { app.home.placeInternet == "globalSearch" }
        assertFalse(app.home.internetConnection)
    }
}
