/*
 * Robolectric UI tests for the contest profile and what opens from it. They cover entry pills,
 * paging, settled contests, push routes, the parlay builder handoff, payment overlays, entry
 * details and reactions. They run on a 411 by 1200 dp screen and use sessionRules, with waitUntil
 * bounded by WAIT. open waits for the lobby and clears recorded activity starts, so that later
 * checks on started activities only see what the test itself triggered. contest re-reads the view
 * model each time, and the store is changed under its own lock, as in the other tests.
 */
package com.evrerio.us.contest

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import com.evrerio.us.ServerRule
import com.evrerio.us.core.preferences.getPrefsString
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.home.WAIT
import com.evrerio.us.home.sessionRules
import com.evrerio.us.home.waitForRoute
import com.evrerio.us.homeRule
import com.evrerio.us.screenshot
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.home.PlaceParlayActivity
import com.evrerio.us.viewModels.CreateParlayViewModel
import com.evrerio.us.viewModels.ParlayDetailsViewModel
import com.evrerio.us.viewModels.contest.ContestProfileViewModel
import com.evrerio.us.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.EntryRecord
import server.ReactionRecord

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1200dp")
class ContestTest {

    private val server = ServerRule()
    private val app = homeRule()

    @get:Rule
    val rules = sessionRules(server, app)

    private val store get() = server.server.store
    /**
     * A getter, so each use reads the activity's current view model.
     */
    private val contest get() = app.activity.getViewModel(ContestProfileViewModel::class.java)

    /** Ids of the entries the contest profile lists, once [expected] of them are loaded. */
    private fun waitForEntries(vararg expected: Int) = app.waitUntil(WAIT) {
        // Ids are compared in order, with null ids dropped. The check only counts once loading has
        // finished.
        !contest.loading && contest.entries.mapNotNull { it.id } == expected.toList()
    }

    private fun open(route: String) {
        app.waitForText("NFL Sunday Showdown", WAIT)
        // Clears earlier activity starts, so a later peekNextStartedActivity sees only the test's
        // own.
        shadowOf(app.activity).clearNextStartedActivities()
        app.runOnUiThread { app.activity.navigate(route) }
    }

    /**
     * Passes once no node carries the text, for checking that a dialog has closed.
     */
    private fun gone(text: String) = app.waitUntil(WAIT) {
        app.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    @Test
    fun aLobbyCardOpensTheContestWithItsRulesAndLeaderboard() {
        app.waitForText("NFL Sunday Showdown", WAIT)
        app.onNodeWithTag("contest_card_1").performClick()
        // The lobby card for contest 1 lists entries 1, 2 and 3, and the rank #3 is shown.
        waitForEntries(1, 2, 3)
        app.waitForText("#3", WAIT)
        app.screenshot("contest_profile")
        val rule = "Every winning pick earns points"
        app.onNodeWithText(rule, substring = true).assertExists()
        app.onNodeWithText("Leaderboard rules").performClick()
        // Tapping the heading hides the rule text.
        app.waitUntil(WAIT) { app.onAllNodesWithText(rule, substring = true).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun theWannabeesAndLeaderboardPillsListTheirEntries() {
        open("contest_details/1/3/1/false")
        waitForEntries(1, 2, 3)
        app.onNodeWithText("Wannabees").performClick()
        // Each pill narrows the list: Wannabees gives entries 1 and 2, Busted gives 3, and My
        // entries gives 1.
        waitForEntries(1, 2)
        app.onNodeWithText("Busted").performClick()
        waitForEntries(3)
        app.onNodeWithText("My entries").performClick()
        waitForEntries(1)
        app.onNodeWithText("Leaderboard").performClick()
        waitForEntries(1, 2, 3)
        app.onNodeWithText("My entries").performClick()
        waitForEntries(1)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        // Adds 25 entries, ids 100 to 124, to contest 1.
        synchronized(store) {
            (100 until 125).forEach { store.entries += EntryRecord(id = it, contest_parlay = 1, user_id = 2, points = "1.0") }
        }
        open("contest_details/1/3/1/false")
        // The first page stops at 20 entries.
        app.waitUntil(WAIT) { contest.itemsEntriesCount == 20 && !contest.loading }
        app.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(20)
        // Worked number: the 3 seeded entries plus the 25 added make 28 once the next page loads.
        app.waitUntil(WAIT) { contest.itemsEntriesCount == 28 }
        // drop(3) skips the seeded entries. The added ones then follow in id order.
        assertEquals((100 until 125).toList(), contest.entries.drop(3).mapNotNull { it.id })
    }

    @Test
    fun aSettledContestWithoutEntriesShowsTheEmptyStateAndNoStillAlivePill() {
        open("contest_details_settled/3/3/1/false")
        app.waitForText("No entries on this leaderboard yet", WAIT)
        app.onAllNodesWithText("MAKE A PARLAY").assertCountEquals(0)
        app.onNodeWithText("Wannabees").performClick()
        // With Wannabees selected, the first pill is disabled in a settled contest.
        app.waitUntil(WAIT) { contest.wannabePillSelected == 1 && !contest.pillsGroup.first().isEnabled }
        app.waitForText("No entries here yet", WAIT)
    }

    @Test
    fun aPushOpensTheContestOnThePillItNames() {
        // This two-parameter push route opens on the tab and pill that list only entry 3.
        open("contest_details_leaderboard_my_entries/1/7")
        waitForEntries(3)
        assertEquals(1, contest.tab)
        // The four-parameter form selects pill 3, where only entry 1 is listed.
        app.runOnUiThread { app.activity.navigate("contest_details_leaderboard_my_entries/1/0/8/false") }
        waitForEntries(1)
        assertEquals(3, contest.wannabePillSelected)
    }

    @Test
    fun makeAParlayHandsTheContestToTheParlayBuilderWithItsKeepPicksInfo() {
        open("contest_details/1/3/1/false")
        waitForEntries(1, 2, 3)
        app.onNodeWithText("MAKE A PARLAY").performClick()
        // The start is made through the activity, so Robolectric records it instead of launching
        // it.
        app.waitUntil(WAIT) { shadowOf(app.activity).peekNextStartedActivity() != null }
        val started = shadowOf(app.activity).nextStartedActivity
        assertEquals(PlaceParlayActivity::class.java.name, started.component?.className)
        assertTrue(app.activity.getPrefsString("parlayContestData")!!.contains("NFL Sunday Showdown"))
        // The leaderboard data handed over names entry 3.
        assertTrue(app.activity.getPrefsString("leaderboardData")!!.contains("\"id\":3"))

        // Builds the builder activity from the recorded intent, so it gets exactly the extras the
        // profile passed.
        val builder = Robolectric.buildActivity(PlaceParlayActivity::class.java, started).setup().get()
        app.runOnUiThread { builder.getViewModel(CreateParlayViewModel::class.java).showKeepMyPicksInfoDialog = true }
        app.waitForText("Keep my picks", WAIT)
    }

    @Test
    fun aClosedContestTellsSoInsteadOfOpeningTheBuilder() {
        open("contest_details/2/3/1/false")
        app.waitForText("MAKE A PARLAY", WAIT)
        app.onNodeWithText("MAKE A PARLAY").performClick()
        app.waitForText("Contest closed", WAIT)
        // A closed contest shows its dialog and starts no activity.
        assertNull(shadowOf(app.activity).peekNextStartedActivity())
        app.onNodeWithText("OK").performClick()
        gone("Contest closed")
    }

    @Test
    fun thePaymentOverlaysShowOverTheAppAndCloseWithTheirButton() {
        app.waitForText("NFL Sunday Showdown", WAIT)
        // The overlay flags are set on the UI thread. One is cleared before the next is shown.
        app.runOnUiThread { contest.showProcessingPaymentDialog = true }
        app.waitForText("Processing payment", WAIT)
        app.runOnUiThread { contest.showProcessingPaymentDialog = false; contest.showPendingPaymentDialog = true }
        app.waitForText("Payment pending", WAIT)
        app.onNodeWithText("OK").performClick()
        gone("Payment pending")
    }

    @Test
    fun anEntryCardOpensTheEntrysPicksAndItsChat() {
        open("contest_details/1/3/1/false")
        waitForEntries(1, 2, 3)
        app.onNodeWithText("alice").performClick()
        // Tapping the entry's owner opens its parlay details, which list that entry's picks.
        app.waitForRoute(Route.PARLAY_DETAILS.route)
        app.waitForText("Moneyline: Lions", WAIT)
        app.onNodeWithText("Spread: Bills -3.5").assertExists()
        app.screenshot("parlay_details")
        app.onNodeWithText("Chat").performClick()
        app.waitUntil(WAIT) { app.activity.getViewModel(ParlayDetailsViewModel::class.java).tab == 1 }
        val chat = app.activity.getViewModel(ChatViewModel::class.java)
        // The Chat tab opens the same entry's chat.
        assertEquals("parlayEntry" to 1, chat.type to chat.id)
    }

    @Test
    fun anItemPrizeIsToldOnlyWhereTheRouteAsksForIt() {
        open("parlay_details_no_popup/4")
        app.waitForText("Chiefs vs Ravens", WAIT)
        // The no-popup route shows no prize message, while the plain route for the same entry
        // does.
        app.onAllNodesWithText("Congratulations!").assertCountEquals(0)
        app.runOnUiThread { app.activity.navigate("parlay_details/4") }
        app.waitForText("This entry won Team jersey", WAIT)
    }

    /** The like (or with [item] 1 the dislike) button of the [card]th entry card. */
    private fun likeOf(card: Int, item: Int = 0) =
        app.onAllNodesWithContentDescription("image description")[card * 4 + item]

    @Test
    fun likesAndDislikesAreKeptByTheServer() {
        // This route lists entries 1 and 2.
        open("contest_details/1/0/1/false")
        waitForEntries(1, 2)
        // likeOf counts four matching nodes per card, so tap(1, like = false) uses index 5.
        fun tap(card: Int, like: Boolean) {
            Thread.sleep(650) // a second tap within 600 ms counts as the same one
            (if (like) likeOf(card) else likeOf(card, 1)).performClick()
            app.waitForIdle()
        }
        // Read under the store's lock and turned into a set, so the order rows were stored in does
        // not matter.
        fun reactions() = synchronized(store) { store.reactions.filter { it.user_id == 1 }.toSet() }
        tap(0, like = true)
        app.waitUntil(WAIT) { ReactionRecord(1, 1, 1) in reactions() }
        // runCatching turns a failed assertion into a retry until the like button shows 2.
        app.waitUntil(WAIT) { runCatching { likeOf(0).assert(hasText("2")) }.isSuccess }
        tap(0, like = true)
        // Liking the same entry a second time removes the reaction.
        app.waitUntil(WAIT) { reactions().none { it.entry_id == 1 } }
        tap(1, like = false)
        app.waitUntil(WAIT) { ReactionRecord(1, 2, 2) in reactions() }
        tap(1, like = true)
        // A like after a dislike leaves a single record for entry 2, replacing the dislike.
        app.waitUntil(WAIT) { reactions().filter { it.entry_id == 2 } == listOf(ReactionRecord(1, 2, 1)) }
    }
}
