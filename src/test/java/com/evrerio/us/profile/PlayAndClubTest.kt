/*
 * Checks screens reached by route from the signed-in home: rules and web pages, free play,
 * referrals, how-to-play videos and the club subscription. Each test arranges the server's store,
 * opens a route with open and then asserts on both the screen and the store. The store's state
 * after the app's requests is therefore part of each check. loadedUrl finds the window's WebView
 * and reads the last URL Robolectric recorded for it.
 */
package com.evrerio.us.profile

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.evrerio.us.R
import com.evrerio.us.ServerRule
import com.evrerio.us.signedInRules
import com.evrerio.us.homeRule
import com.evrerio.us.ui.rules.RULES_URL
import com.evrerio.us.viewModels.howToPlay.HowToPlayViewModel
import com.evrerio.us.viewModels.referrals.ReferralsViewModel
import com.evrerio.us.viewModels.wanna_club.SubscriptionsViewModel
import com.evrerio.us.waitForLobby
import com.evrerio.us.waitForTag
import com.evrerio.us.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.ProfileRecord
import server.UserRecord
import server.markClubPaid

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayAndClubTest {

    private val server = ServerRule()
    private val app = homeRule()

    @get:Rule
    val rules = signedInRules(server, app)

    /**
     * A getter, so each use reads the current server's store.
     */
    private val store get() = server.server.store

    private fun loadedUrl(): String? {
        // Waits for a WebView to exist, since the page builds it after navigation. lastLoadedUrl
        // is null if nothing was loaded.
        app.await { app.findView(WebView::class.java) != null }
        return shadowOf(app.findView(WebView::class.java)!!).lastLoadedUrl
    }

    @Test
    fun theRulesShowTheRulesPage() {
        app.open("rules")
        assertEquals(RULES_URL, loadedUrl())
    }

    @Test
    fun theWebPageRouteTurnsPlusIntoSlash() {
        app.open("load_url/https:++betting-app.example+faq")
        assertEquals("https://betting-app.example/faq", loadedUrl())
    }

    @Test
    fun freePlayListsTheUsableTicketsAndTheHeaderFollows() {
        // With ticket 2 used, one usable ticket remains. Both the header count and the view model
        // must show 1.
        store.entryTickets.first { it.id == 2 }.used = true
        app.open("free_play")
        app.waitForText("Welcome bonus")
        app.onNodeWithTag("entry_tickets_count").assertTextEquals("1")
        assertEquals(1, app.home.userEntryTickets)
    }

    @Test
    fun inviteFriendsSharesTheCodeAndTheDetailsListTheReferredUsers() {
        app.open("invite_friends")
        app.waitForText("ALICE20")
        app.onNodeWithTag("referral_share_button").performClick()
        // The share starts a chooser, and the actual send intent is read from the chooser's
        // EXTRA_INTENT.
        val send = shadowOf(app.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        assertEquals(
            "Join me on Evrerio with my code ALICE20: https://betting-app.example/r/ALICE20",
            send?.getStringExtra(Intent.EXTRA_TEXT)
        )
        app.onNodeWithTag("referral_details_button").performScrollTo().performClick()
        app.waitForText("Bob Stone")
    }

    @Test
    fun referralDetailsLoadTheNextPageAtTheEndAndShowTheCodeWhenEmpty() {
        // Adds 24 users referred by alice. The view model reaches 20 after the first page and 25
        // after the next, so one referred user was already in the store.
        repeat(24) { i ->
            store.users += UserRecord(id = 100 + i, username = "fan$i")
            store.profiles += ProfileRecord(userId = 100 + i, fullName = "Fan $i", referredBy = 1)
        }
        app.open("invite_friends_details")
        val vm = app.activity.getViewModel(ReferralsViewModel::class.java)
        app.await { vm.itemsLoaded == 20 }
        // Each try swipes the list up and checks again, until reaching the end has loaded the next
        // page.
        app.await { app.onNode(hasScrollToIndexAction()).performTouchInput { swipeUp() }; vm.itemsLoaded == 25 }
        // Clearing every referredBy leaves alice with no referrals, so reopening shows her code
        // instead.
        store.profiles.forEach { it.referredBy = null }
        app.runOnUiThread { app.activity.popBack() }
        app.open("invite_friends_details")
        app.waitForText("ALICE20")
    }

    @Test
    fun howToPlayListsTheVideosAndAWatchedOneIsMarkedSeen() {
        // The videos are served here, so the player reaches no other host.
        store.howToPlay.replaceAll { c ->
            c.copy(howTos = c.howTos.map { it.copy(url = "${server.server.baseUrl}media/${it.slug}.mp4") })
        }
        app.open("how_to_play")
        app.waitForText("Contests")
        app.onNodeWithText("Getting started").performClick()
        app.waitForText("Create your account")
        // The first Watch belongs to Create your account, whose slug the next assertion expects.
        app.onAllNodesWithText("Watch").onFirst().performClick()
        app.waitUntil { app.route == "video_player" }
        val vm = app.activity.getViewModel(HowToPlayViewModel::class.java)
        assertEquals("create-account", vm.slug)
        vm.updateSeenVideo(vm.slug) // as the player does when the video ends
        // seenVideos is keyed by user id; 1 is alice.
        app.await { store.seenVideos[1] == setOf("create-account") }
        // then the player stops; its play button plays the video again
        val playerView = app.findView(PlayerView::class.java)!!
        app.runOnUiThread { playerView.player!!.stop() }
        // After stop the player is idle. The play button must move it out of STATE_IDLE.
        app.runOnUiThread { playerView.findViewById<View>(R.id.play)!!.performClick() }
        assertNotEquals(Player.STATE_IDLE, playerView.player!!.playbackState)
    }

    @Test
    fun joiningTheClubStaysPendingUntilPaidThenTheMemberManagesIt() {
        app.waitForLobby()
        // More than one node may carry the banner tag, so the first is clicked.
        app.onAllNodesWithTag("club_banner").onFirst().performClick()
        app.waitForTag("club_plan_2")
        app.onNodeWithTag("club_plan_2").performScrollTo().performClick()
        app.onNodeWithTag("club_join_button").performScrollTo().performClick()
        app.waitForText("Your payment is pending")
        // Joining leaves exactly one subscription, pending, on plan 2, and the view model does not
        // yet count alice as subscribed.
        assertEquals("pending" to 2, store.clubSubscriptions.single().let { it.status to it.planId })
        assertFalse(app.activity.getViewModel(SubscriptionsViewModel::class.java).isUserSubscribed())
        // After alice's subscription is marked paid, the member screen is opened directly by
        // route.
        store.markClubPaid(1)
        app.runOnUiThread { app.activity.navigate("club_member") }
        app.waitForText("Manage membership")
        app.onNodeWithText("You are a club member").assertExists()
        app.onNodeWithText("Annual").assertExists()
        app.onNodeWithText("Manage membership").performScrollTo().performClick()
        app.waitForText("Active")
        app.onNodeWithTag("club_cancel_button").performClick()
        // Cancel membership matches more than one node; the last one is clicked to confirm.
        app.onAllNodesWithText("Cancel membership").onLast().performClick()
        app.waitForText("Your membership is canceled")
        assertEquals("canceled", store.clubSubscriptions.single().status)
    }
}
