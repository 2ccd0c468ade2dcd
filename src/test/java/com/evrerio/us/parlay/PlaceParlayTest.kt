/*
 * Tests the parlay builder activity against the server's store. Each test first edits the store's
 * contests, events or entries. open() then signs alice in, saves contest 1 as JSON in prefs and
 * launches the activity. The helpers poll Compose nodes for up to ten seconds because server
 * answers arrive asynchronously. pick and checkout build the shared two-pick parlay on separate
 * events so a test can reach the checkout, and close() ends any launched scenario after each test.
 */
package com.evrerio.us.parlay

import android.content.Context
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evrerio.us.ServerRule
import com.evrerio.us.core.preferences.savePrefsString
import com.evrerio.us.ui.home.PlaceParlayActivity
import com.evrerio.us.ui.parlay.ADD_PICKS
import com.evrerio.us.ui.parlay.CHECKOUT_PICK_
import com.evrerio.us.ui.parlay.CREATE_PARLAY
import com.evrerio.us.ui.parlay.FREE_PLAY_CHECK
import com.evrerio.us.ui.parlay.PARLAY_CONTINUE
import com.evrerio.us.ui.parlay.PICK_OPTION_
import com.evrerio.us.ui.parlay.SPORT_PILL_
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.EntryRecord
import server.entriesOf
import server.entryTicketsOf
import server.markEntryPaymentPaid

/**
 * The parlay builder (PlaceParlayActivity) against the stand-in, contest 1 ("NFL Sunday Showdown",
 * $10 entry, same-event picks not allowed, 2-6 picks, 20 points minimum, 3 entries a user).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp", shadows = [AustinGeocoder::class])
class PlaceParlayTest {

    private val server = ServerRule()
    private val ui = createEmptyComposeRule()

    /**
     * RuleChain makes the server the outer rule. The server is up before the compose rule starts
     * and stays up until that rule has finished.
     */
    @get:Rule
    val rules: TestRule = RuleChain.outerRule(server).around(ui)

    /**
     * A getter, so each use reads the current server's store.
     */
    private val store get() = server.server.store
    /**
     * Each test sets this when it launches the activity. close() checks isInitialized so that a
     * test failing before the launch does not fail again during teardown.
     */
    private lateinit var scenario: ActivityScenario<PlaceParlayActivity>

    /** The events list (the sport pills are a list too). */
    private val events = hasScrollToIndexAction() and !hasAnyDescendant(hasTestTag(SPORT_PILL_ + "all"))

    @After
    fun close() {
        // Closing the scenario destroys the activity, so no activity carries over into the next
        // test.
        if (::scenario.isInitialized) scenario.close()
    }

    /** Alice opens the builder of contest 1 as the contest profile starts it: the contest in prefs. */
    private fun open() {
        // Alice's session is written before the launch, so the activity starts signed in.
        store.signIn()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The app's start (HomeActivity) has set up Firebase in the process by then.
        FirebaseApp.initializeApp(context)
        // first throws if the store has no contest with id 1. The JSON is stored under
        // parlayContestData, the key the builder starts from.
        context.savePrefsString(Gson().toJson(store.contests.first { it.id == 1 }), "parlayContestData")
        scenario = ActivityScenario.launch(PlaceParlayActivity::class.java)
        // placeDeviceInAustin must run on the started activity's view model. Paid steps such as
        // the checkout then pass their location checks.
        scenario.onActivity { it.locationVM.placeDeviceInAustin() }
        // Waiting for the requirements text makes sure the contest has loaded before the test
        // acts.
        see("Parlay requirements")
    }

    /**
     * Matches substrings, so see("PTS") is also satisfied by "10.0 PTS".
     */
    private fun see(text: String) = ui.waitUntil(10_000) {
        ui.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun gone(text: String) = ui.waitUntil(10_000) {
        ui.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()
    }

    private fun tap(text: String) {
        // Unlike see, this matches the exact text. When a label appears on several nodes, the
        // first one is clicked.
        ui.waitUntil(10_000) { ui.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        ui.onAllNodesWithText(text).onFirst().performClick()
    }

    private fun tapTag(tag: String) {
        ui.waitUntil(10_000) { ui.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }
        // Any failure of the scroll is ignored so the click still runs. onNodeWithTag below fails
        // if more than one node carries the tag.
        runCatching { ui.onNodeWithTag(tag).performScrollTo() }
        ui.onNodeWithTag(tag).performClick()
    }

    private fun tapInDialog(text: String) {
        // Restricted to nodes inside a dialog, so the same label on the screen behind it is never
        // clicked.
        val button = hasText(text) and hasAnyAncestor(isDialog())
        ui.waitUntil(10_000) { ui.onAllNodes(button).fetchSemanticsNodes().isNotEmpty() }
        ui.onNode(button).performClick()
    }

    /** Opens the event where [team] plays, picks [option] and adds it to the parlay. */
    private fun pick(team: String, option: Int) {
        tap(team)
        tapTag(PICK_OPTION_ + option)
        tapTag(ADD_PICKS)
        // PTS appearing shows that the pick reached the parlay.
        see("PTS")
    }

    /** Two picks on two events, checked by the stand-in: the checkout opens. */
    private fun checkout() {
        // Options 1001 and 1017 belong to different teams' events, so contest 1's ban on
        // same-event picks is not triggered.
        pick("Denver Peaks", 1001)
        pick("Miami Waves", 1017)
        tapTag(PARLAY_CONTINUE)
        see("Checkout")
    }

    @Test
    fun theContestsEventsShowWithItsRulesAndPageInOnScroll() {
        // Distinct home and away scores let each team's row be found by its own number.
        store.events[0] = store.events[0].let { it.copy(home_team = it.home_team.copy(score = "37"), away_team = it.away_team.copy(score = "12")) }
        open()
        // each team's row shows its own score
        ui.waitUntil(10_000) { ui.onAllNodesWithText("37").fetchSemanticsNodes().isNotEmpty() }
        ui.onNodeWithText("12").assertExists()
        see("Minimum picks: 2")
        see("Maximum picks: 6")
        see("Rovers FC")
        // the next page comes as the end of the list shows; scrolling there brings it into view
        ui.waitUntil(10_000) {
            // Scrolling inside waitUntil repeats until the next page has loaded and Boston Greens
            // shows. Index 3 is within the first page.
            ui.onNode(events).performScrollToIndex(3)
            ui.onAllNodesWithText("Boston Greens").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun theBuilderOpensWithNoContestStored() {
        store.signIn()
        FirebaseApp.initializeApp(ApplicationProvider.getApplicationContext())
        scenario = ActivityScenario.launch(PlaceParlayActivity::class.java)
        // Reaching RESUMED without contest data in prefs shows the activity neither finishes nor
        // crashes at start.
        assertEquals(Lifecycle.State.RESUMED, scenario.state)
        lateinit var activity: PlaceParlayActivity
        // The activity is captured before closing so the assertion can check that it left the
        // default EventBus.
        scenario.onActivity { activity = it }
        scenario.close()
        assertFalse(EventBus.getDefault().isRegistered(activity))
    }

    @Test
    fun theBuilderOpensOnItsEventsWithTheLeaderboardStoredAsNull() {
        // The contest screen stores the JSON null while its leaderboard has not loaded.
        ApplicationProvider.getApplicationContext<Context>().savePrefsString(Gson().toJson(null), "leaderboardData")
        open()
        see("Rovers FC")
    }

    @Test
    fun sportPillsAndLeagueFiltersNarrowTheEvents() {
        open()
        // Basketball shows Boston Greens and hides Denver Peaks. Football plus the SEC league
        // narrows further, and the all pill brings everything back.
        tapTag(SPORT_PILL_ + "basketball")
        see("Boston Greens")
        gone("Denver Peaks")
        tapTag(SPORT_PILL_ + "football")
        tap("SEC")
        see("Georgia Hounds")
        gone("Boston Greens")
        gone("Denver Peaks")
        tapTag(SPORT_PILL_ + "all")
        see("Denver Peaks")
    }

    @Test
    fun picksOfAnEventAreMadeReplacedDroppedAndKept() {
        open()
        tap("Denver Peaks")
        see("Player Props")
        tapTag(PICK_OPTION_ + 1001)
        see("10.0 PTS")
        // 1002 replaces 1001: 9.5 PTS shows and 10.0 PTS goes. Tapping 1002 again drops it, and
        // then 1001 is picked again.
        tapTag(PICK_OPTION_ + 1002)
        see("9.5 PTS")
        gone("10.0 PTS")
        tapTag(PICK_OPTION_ + 1002)
        gone("1 PICK")
        tapTag(PICK_OPTION_ + 1001)
        // Leaving with an unadded pick asks whether to keep it. ADD PICKS returns to the list with
        // that one pick.
        ui.onNodeWithContentDescription("Back").performClick()
        see("Keep your picks?")
        tapInDialog("ADD PICKS")
        see("Rovers FC")
        see("1 PICK")
        see("10.0 PTS")
    }

    @Test
    fun twoPicksOnOneEventAreRefusedWhereTheContestForbidsIt() {
        open()
        tap("Denver Peaks")
        tapTag(PICK_OPTION_ + 1001)
        tapTag(PICK_OPTION_ + 1003)
        see("Picks from the same event are not allowed in this contest.")
        // While the conflicting picks stand, the add button has no click action at all.
        ui.onNodeWithTag(ADD_PICKS).assertHasNoClickAction()
        ui.onNodeWithContentDescription("Back").performClick()
        // REMOVE PICKS discards both picks, so no PTS remains on the list.
        tapInDialog("REMOVE PICKS")
        see("Rovers FC")
        gone("PTS")
    }

    @Test
    fun sameEventPicksFollowTheSportsBlockedBetTypes() {
        // With same-event parlays allowed, only the sport's blocked bet types limit which picks
        // combine.
        store.contests[0] = store.contests[0].copy(allow_same_event_parlays = true)
        open()
        tap("Denver Peaks")
        tapTag(PICK_OPTION_ + 1001)
        tapTag(PICK_OPTION_ + 1003)
        see("2 PICKS")
        tapTag(PICK_OPTION_ + 1005)
        // Adding 1005 to 1001 and 1003 is refused. Removing 1005 clears the error, and the two
        // earlier picks can still be added.
        see("This combination of picks from the same event is not allowed.")
        tapTag(PICK_OPTION_ + 1005)
        gone("This combination")
        tapTag(ADD_PICKS)
        see("2 PICKS")
    }

    @Test
    fun theStandInChecksThePicksBeforeTheCheckout() {
        // This fyi text shows as a notice once the picks pass the server's check.
        store.parlaySetups[0] = store.parlaySetups[0].copy(fyi = "Picks lock at kick-off.")
        open()
        pick("Denver Peaks", 1001)
        tapTag(PARLAY_CONTINUE)
        // A single pick is below contest 1's minimum of 2.
        see("Your parlay needs at least 2 picks.")
        tapInDialog("OK")
        pick("Miami Waves", 1017)
        tapTag(PARLAY_CONTINUE)
        see("Picks lock at kick-off.")
        tapInDialog("OK")
        see("Entry fee \$10.00")
        see("Use 1 of your 2 entry tickets.")
        // performScrollTo fails when the tag is absent, so these lines check that both picks are
        // in the checkout.
        ui.onNodeWithTag(CHECKOUT_PICK_ + 1001).performScrollTo()
        ui.onNodeWithTag(CHECKOUT_PICK_ + 1017).performScrollTo()
    }

    @Test
    fun aParlayPaidWithAnEntryTicketIsStoredInTheContestsEntries() {
        open()
        checkout()
        // Pays with an entry ticket, so alice's tickets drop from 2 to 1.
        tapTag(FREE_PLAY_CHECK)
        tapTag(CREATE_PARLAY)
        tapInDialog("Got it")
        see("Parlay created!")
        // The entries of contest 1 for user 1; the last is the one just created.
        val entry = store.entriesOf(1, 1).last()
        assertEquals(listOf(1001, 1017), entry.picks.map { it.id })
        assertEquals(1, store.entryTicketsOf(1))
    }

    @Test
    fun theLimitAndTheUnpaidFeeStopTheParlayUntilTheFeeIsPaid() {
        open()
        checkout()
        // Alice already holds one entry here (the size check below finds 1), so these two bring
        // her to the limit of 3.
        store.entries += listOf(EntryRecord(id = 100, contest_parlay = 1, user_id = 1), EntryRecord(id = 101, contest_parlay = 1, user_id = 1))
        tapTag(CREATE_PARLAY)
        tapInDialog("Got it")
        see("Entry limit reached")
        tapInDialog("OK")
        // Only the two entries added above have ids of 100 or more, so this frees the limit again.
        store.entries.removeIf { it.id >= 100 }

        Thread.sleep(600) // the button takes one tap in 600 ms
        tapTag(CREATE_PARLAY)
        see("**** 4242")
        // The confirming CREATE PARLAY has no tag, which sets it apart from the screen's tagged
        // button.
        ui.onNode(hasText("CREATE PARLAY") and !hasTestTag(CREATE_PARLAY)).performClick()
        // The quick purchase with the saved card starts a payment, which stays unpaid.
        ui.waitUntil(10_000) {
            // Idling lets the app's main thread run so the payment request can reach the store
            // between checks.
            ui.waitForIdle()
            store.walletTransactions.any { it.paymentAccountMethodId == "acct_1_3" && it.amount == 10.0 }
        }
        see("Not enough balance")
        gone("Processing payment")
        // The unpaid fee has created no entry, so alice still has only her earlier one.
        assertEquals(1, store.entriesOf(1, 1).size)

        // Once the payment is paid, the next create goes through, and the used flag shows the
        // payment was spent.
        store.markEntryPaymentPaid(1, 1)
        ui.onNodeWithContentDescription("Close").performClick()
        tapTag(CREATE_PARLAY)
        see("Parlay created!")
        assertTrue(store.entryPayments.single().used)
    }

    @Test
    fun startedEventsAreCaughtAtCreationAndAtPickSelection() {
        open()
        checkout()
        // Every game has started meanwhile.
        store.events.forEach { it.scheduled = "2020-01-01T00:00:00Z" }
        tapTag(CREATE_PARLAY)
        tapInDialog("Got it")
        // Creation names the started event in its error.
        see("Denver Peaks @ Austin Stars has already started.")
        tapInDialog("OK")
        // The started-event check also runs when opening an event to pick from it.
        tap("Rovers FC")
        see("This event has already started.")
    }
}
