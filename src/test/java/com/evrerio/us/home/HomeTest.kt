/*
 * Drives the home screen end to end under Robolectric. ServerRule supplies the backend data and
 * homeRule launches the activity. sessionRules chains them around SessionRule, so alice is signed
 * in before launch unless a test is marked SignedOut. Tests act through Compose nodes and test
 * tags. They change the server's store under synchronized(store) to alter what the next fetch
 * returns, and set view-model fields on the UI thread to reach states that normally need timing or
 * device events. Location tests replace the geocoder with the PlaceGeocoder shadow and the fused
 * client with a dynamic proxy.
 */
package com.evrerio.us.home

import android.Manifest
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.lifecycle.Lifecycle
import com.evrerio.us.ServerRule
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.homeRule
import com.evrerio.us.models.response.Notification
import com.evrerio.us.screenshot
import com.evrerio.us.setOnline
import com.evrerio.us.tick
import com.evrerio.us.ui.components.chat.compose_chat.UpdateViewModel
import com.evrerio.us.ui.components.notification.notificationRedirect
import com.evrerio.us.utils.CLUB_BANNER
import com.evrerio.us.utils.LOBBY_FILTER_CHOICE_
import com.evrerio.us.utils.LOBBY_FILTER_PILL_
import com.evrerio.us.viewModels.InAppPopupViewModel
import com.evrerio.us.viewModels.LocationViewModel
import com.evrerio.us.viewModels.ParlayChampionshipHomeViewModel
import com.evrerio.us.viewModels.PastWinnersViewModel
import com.evrerio.us.waitForTag
import com.evrerio.us.waitFor
import com.evrerio.us.waitForText
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import server.ContestRecord

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1200dp")
class HomeTest {

    private val server = ServerRule()
    private val app = homeRule()

    /**
     * The chain runs outermost first: the server starts, then SessionRule writes the session and
     * store changes, then the activity launches and reads them.
     */
    @get:Rule
    val rules = sessionRules(server, app)

    /**
     * These are getters, so each access reads the rules' server and activity as they stand at that
     * moment, not when the test object was built.
     */
    private val store get() = server.server.store
    private val home get() = app.activity.viewModel
    private val lobby get() = app.activity.getViewModel(ParlayChampionshipHomeViewModel::class.java)

    /**
     * Passes once no node carries the text, and fails after WAIT milliseconds.
     */
    private fun gone(text: String) = app.waitUntil(WAIT) {
        app.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    /**
     * The lobby counts as loaded once this open contest is drawn. Later steps rely on the first
     * fetch having landed.
     */
    private fun openLobby() = app.waitForText("NFL Sunday Showdown", WAIT)

    @Test
    fun theLobbyListsTheOpenContestsWithTheClubBanner() {
        openLobby()
        app.onNodeWithText("NBA Free Roll").assertExists()
        // The settled contest is absent from the default lobby and only appears under the Settled
        // choice further down.
        app.onAllNodesWithText("MLB Weekly Slam").assertCountEquals(0)
        app.waitForTag(CLUB_BANNER, WAIT)
        app.screenshot("home_lobby")
    }

    @Test
    fun theFilterPillsNarrowTheLobbyAndAnEmptyResultShowsTheEmptyState() {
        openLobby()
        // Opens the pill's sheet, waits for the choice to be composed, checks that it is visible
        // and taps it.
        fun choose(pill: Int, choice: Int) {
            app.onNodeWithTag(LOBBY_FILTER_PILL_ + pill).performClick()
            app.waitForTag(LOBBY_FILTER_CHOICE_ + choice, WAIT)
            app.onNodeWithTag(LOBBY_FILTER_CHOICE_ + choice).assertIsDisplayed().performClick()
        }
        // Pill 0, choice 2 keeps only free entries: the paid NFL contest goes, NBA Free Roll
        // stays, and the pill's label becomes "Free entry".
        choose(0, 2)
        gone("NFL Sunday Showdown")
        app.waitForText("NBA Free Roll", WAIT)
        app.onNodeWithTag(LOBBY_FILTER_PILL_ + 0).assertTextEquals("Free entry")
        choose(0, 1)
        gone("NBA Free Roll")
        app.waitForText("NFL Sunday Showdown", WAIT)
        // Pill 1, choice 1 switches to settled contests: MLB and Soccer show, while the open NHL
        // and NFL contests drop out.
        choose(1, 1)
        app.waitForText("MLB Weekly Slam", WAIT)
        app.onNodeWithText("Soccer Saturday").assertExists()
        app.onAllNodesWithText("NHL Free Face-off").assertCountEquals(0)
        app.onAllNodesWithText("NFL Sunday Showdown").assertCountEquals(0)
        app.onNodeWithTag(LOBBY_FILTER_PILL_ + 1).assertTextEquals("Settled")
        // Removing every settled paid contest leaves the same choice with nothing to show. The
        // change is made while holding the store's monitor, so it cannot interleave with other
        // code that locks on store.
        synchronized(store) { store.contests.removeAll { it.isSettled && it.entryFee != "0.00" } }
        // Choosing the same option again makes the lobby fetch anew, so the emptied store produces
        // the empty state.
        choose(1, 1)
        app.waitForText("NOTHING TO SEE HERE", WAIT)
        // a tap outside the sheet closes it with no choice made
        app.onNodeWithTag(LOBBY_FILTER_PILL_ + 0).performClick()
        app.waitForTag(LOBBY_FILTER_CHOICE_ + 2, WAIT)
        app.onNodeWithContentDescription("Close sheet").performClick()
        // The unmerged tree is searched so the choice node is found even if the sheet merges it
        // into a parent.
        app.waitFor(WAIT) { app.onAllNodesWithTag(LOBBY_FILTER_CHOICE_ + 2, useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
        app.onNodeWithTag(LOBBY_FILTER_PILL_ + 0).assertIsDisplayed()
    }

    @Test
    fun aFilterAppliedWhileTheLastOneLoadsShowsOnlyItsOwnContests() {
        openLobby()
        // Both filters are applied in a single UI-thread block, so the second request starts while
        // the first is still loading. Only the last filter's contests may end up in the list.
        app.runOnUiThread {
            lobby.entryFeeItem = 2
            lobby.applyFilters(false)
            lobby.entryFeeItem = 1
            lobby.applyFilters(false)
        }
        app.waitForText("NFL Sunday Showdown", WAIT)
        // Gives both responses about a second of wall time, plus main-looper ticks, to arrive
        // before the list is read.
        repeat(20) { Thread.sleep(50); tick() } // both answers are in by then
        // entryFeeItem 1 was applied last, so no free contest (fee "0.00") may remain. Comparing
        // against an empty name list makes a failure print the stray contests.
        assertEquals(emptyList<String>(), lobby.parlayContest.filter { it.entryFee == "0.00" }.map { it.name })
    }

    @Test
    fun pullingTheLobbyDownFetchesItAgain() {
        openLobby()
        // Added after the first load, so it can only appear if the swipe fetches the lobby again.
        synchronized(store) { store.contests += ContestRecord(id = 9, name = "Tennis Tuesday", entryFee = "1.00") }
        // A 1200-pixel downward drag over 600 ms, starting at a card's centre, performs the
        // pull-to-refresh gesture.
        app.onNodeWithText("NFL Sunday Showdown").performTouchInput {
            swipeDown(startY = centerY, endY = centerY + 1200f, durationMillis = 600)
        }
        app.waitForText("Tennis Tuesday", WAIT)
    }

    @Test
    fun theSelectContestBubbleHidesAndIsSavedHiddenOnlyWhenTicked() {
        app.waitForText("Select a contest from the list", WAIT)
        app.onNodeWithTag("bubble_got_it").performClick()
        app.waitUntil(WAIT) { app.onAllNodesWithTag("wanna_bubble").fetchSemanticsNodes().isEmpty() }
        val prefs = PrefsWrapper(app.activity)
        // Got it with the box unticked hides the bubble but writes nothing, so the
        // HOME_SELECT_BUBBLE flag stays null.
        assertNull(prefs.getHideBalloon("HOME_SELECT_BUBBLE"))

        // Setting bubbleHome to true shows the bubble again, this time for the round with the box
        // ticked.
        app.runOnUiThread { lobby.bubbleHome = true }
        app.onNodeWithTag("do_not_show_again").performClick()
        app.onNodeWithTag("bubble_got_it").performClick()
        app.waitUntil(WAIT) { prefs.getHideBalloon("HOME_SELECT_BUBBLE") == true }
    }

    @Test
    fun theLobbyPopupShowsOnceAndCloses() {
        // SessionRule marks every popup as seen. Clearing the views lets the lobby popup show
        // again.
        synchronized(store) { store.popupViews.clear() }
        app.waitForText("Welcome back!", WAIT)
        app.onNodeWithTag("in_app_popup_button").performClick()
        gone("Welcome back!")
        // Pairs are (popup id, user id), as SessionRule adds them. Closing the popup must record
        // popup 1 as seen by user 1.
        assertTrue((1 to 1) in store.popupViews)
    }

    @Test
    fun pastWinnersListTheSettledContestsByWeek() {
        openLobby()
        app.onNodeWithText("Past winners").performClick()
        app.waitForText("MLB Weekly Slam", WAIT)
        app.onNodeWithText("Soccer Saturday").assertExists()
        // Each week heading appears exactly once, so the settled contests are grouped under one
        // header per week.
        app.onAllNodesWithText("Week of Jan 12").assertCountEquals(1)
        app.onAllNodesWithText("Week of Jan 5").assertCountEquals(1)
        app.onAllNodesWithText("NFL Sunday Showdown").assertCountEquals(0)

        synchronized(store) { store.contests.removeAll { it.isSettled } }
        // The reload is forced on the view model because the store change alone does not redraw
        // the list. With no settled contests left, the empty state must appear.
        app.runOnUiThread { app.activity.getViewModel(PastWinnersViewModel::class.java).getPastWinners(false) }
        app.waitForText("NOTHING TO SEE HERE", WAIT)
    }

    @SignedOut
    @Test
    fun aGuestsMenuAndShortcutsLeadToTheSignInPopup() {
        // SignedOut makes SessionRule skip the sign-in, so the app opens on the sign-in popup.
        app.waitForText("Welcome to Evrerio", WAIT)
        app.onNodeWithTag("SIGN_IN_POPUP_CLOSE").performClick()
        openLobby()
        // A guest gets no club banner.
        app.onAllNodesWithTag(CLUB_BANNER).assertCountEquals(0)
        app.onNodeWithTag("burger_button").performClick()
        app.waitForRoute(Route.SIGNUP_POPUP.route)
        app.onNodeWithTag("SIGN_IN_POPUP_CLOSE").performClick()
        app.waitForRoute(Route.HOME.route)
        // The "Get $20" shortcut also sends a guest to the sign-up popup instead of its own
        // screen.
        app.onNodeWithText("Get \$20").performClick()
        app.waitForRoute(Route.SIGNUP_POPUP.route)
    }

    @Test
    fun theBurgerOpensTheDrawerWithTheBalanceAndUpdateAndItsItemsNavigate() {
        openLobby()
        app.onNodeWithTag("burger_button").performClick()
        app.waitUntil(WAIT) { home.drawerState.isOpen }
        app.waitForText("Balance \$25.00", WAIT)
        app.screenshot("home_drawer")
        // Raising requiresUpdate on the UI thread must add the update item and its badge to the
        // open drawer.
        app.runOnUiThread { app.activity.getViewModel(UpdateViewModel::class.java).requiresUpdate = true }
        app.waitForTag("side_menu_update", WAIT)
        app.onNodeWithContentDescription("update_badge").assertExists()
        app.runOnUiThread { app.activity.onBackPressedDispatcher.onBackPressed() }
        // The wait needs the drawer both closed and no longer animating, so the next tap is not
        // absorbed mid-animation.
        app.waitFor(WAIT) { home.drawerState.isClosed && !home.drawerState.isAnimationRunning }
        // the burger takes one tap in 600 ms of the wall clock (clickableOnce)
        Thread.sleep(600)
        app.onNodeWithTag("burger_button").performClick()
        app.waitFor(WAIT) { home.drawerState.isOpen }
        app.onNodeWithText("Wallet").performClick()
        app.waitForRoute(Route.WALLET.route)
    }

    @Test
    fun theTabBarMovesThePagerToTheNotificationsAndBackReturnsToTheLobby() {
        openLobby()
        app.onNodeWithTag("home_tab_3").performClick()
        app.waitForText("bob mentioned you in the NFL Sunday Showdown chat", WAIT)
        app.onNodeWithText("Your deposit of \$25.00 is in your wallet").assertExists()
        // The notifications tab is page 3, and the burger button is not shown there.
        assertEquals(3, home.selectedTab)
        app.onAllNodesWithTag("burger_button").assertCountEquals(0)
        app.runOnUiThread { app.activity.onBackPressedDispatcher.onBackPressed() }
        // Back from the notifications tab must reset both the selected tab and the pager's current
        // page to 0.
        app.waitUntil(WAIT) { home.selectedTab == 0 && home.pagerState.currentPage == 0 }
        app.onNodeWithTag("home_tab_3").performClick()
        app.waitForTag("notification_3", WAIT)
        app.onNodeWithTag("notification_3").performClick()
        app.waitForRoute(Route.WALLET.route)
    }

    @Test
    fun aNotificationOpensWhatItNames() {
        openLobby()
        fun open(route: String, fill: Notification.() -> Unit) {
            // Calls notificationRedirect directly with a Notification built by fill. This isolates
            // which fields choose the destination.
            app.runOnUiThread { app.activity.notificationRedirect(Notification().apply(fill), home) }
            app.waitForRoute(route)
        }
        // An entry_comment with an entry id opens the entry chat, and its post value becomes the
        // commentId argument checked next.
        open(Route.PARLAY_DETAILS_ENTRY_CHAT.route) { contest_parlay_entry_id = "2"; notification_type = "entry_comment"; post = "5" }
        assertEquals("5", app.activity.viewModel.homeNavigatorController.currentBackStackEntry?.arguments?.getString("commentId"))
        // contest_settled with a contest id opens the leaderboard on its ALL route.
        open(Route.CONTEST_DETAILS_LEADERBOARD_ALL.route) { contest_parlay_id = "1"; notification_type = "contest_settled" }
        open(Route.BUZZ_DETAIL.route) { content_id = "1" }
        // A destination of TAB_NOTIFICATION keeps the HOME route and instead moves the pager to
        // page 3.
        open(Route.HOME.route) { destination = Route.TAB_NOTIFICATION.route }
        app.waitUntil(WAIT) { home.pagerState.currentPage == 3 }
    }

    @Test
    fun theDepositMatchOfferSkipsOrTakesTheMatchToTheDepositScreen() {
        openLobby()
        // Setting showDepositMatch directly raises the offer without any deposit history.
        app.runOnUiThread { home.showDepositMatch = true }
        app.onNodeWithTag("deposit_match_skip").performClick()
        gone("You are eligible for a deposit match!")
        // Skip closes the offer and stores nothing. Taking the offer stores true and opens the
        // deposit route.
        assertNull(PrefsWrapper(app.activity).depositMatch)

        app.runOnUiThread { home.showDepositMatch = true }
        app.onNodeWithTag("deposit_match_deposit").performClick()
        app.waitForRoute(Route.DEPOSIT.route)
        assertEquals(true, PrefsWrapper(app.activity).depositMatch)
    }

    @Test
    fun offlineTheLobbyShowsTheOfflinePageAndTryAgainReloadsIt() {
        openLobby()
        setOnline(false)
        // Going offline alone changes nothing on screen. A fetch made while offline is what brings
        // up the offline page.
        app.runOnUiThread { lobby.applyFilters(false) }
        app.waitForText("Try again", WAIT)
        setOnline(true)
        app.onNodeWithText("Try again").performClick()
        openLobby()
        // After the retry, the home view model must report the connection as available again.
        assertTrue(home.internetConnection)
        // the retried call takes its loading overlay away, so the tabs answer again
        app.waitUntil(WAIT) { app.onAllNodesWithTag("loading").fetchSemanticsNodes().isEmpty() }
        app.onNodeWithTag("home_tab_3").performClick()
        app.waitUntil(WAIT) { home.selectedTab == 3 }
    }

    @Test
    @Config(shadows = [PlaceGeocoder::class])
    fun theDevicesLocationIsCheckedByTheServer() {
        openLobby()
        val locationVM = app.activity.getViewModel(LocationViewModel::class.java)
        val manager = app.activity.getSystemService(LocationManager::class.java)
        // Location services are switched off through the shadow LocationManager, so the request
        // must end in the turn-on dialog.
        shadowOf(manager).setLocationEnabled(false)
        app.runOnUiThread { locationVM.requestLocationPermission(false) {} }
        app.waitForText("Turn on location services", WAIT)
        // to the settings and back with the location still off: the dialog again
        app.onNodeWithTag("enable_location_settings").performClick()
        // Dropping the activity to CREATED and back to RESUMED stands for leaving for settings and
        // returning. Location is still off, so the dialog must show again.
        app.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        app.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        app.waitForText("Turn on location services", WAIT)
        // The dialog is cleared by its flag so the next request starts from a clean screen.
        app.runOnUiThread { locationVM.showGPSEnableDialog = false }

        shadowOf(manager).setLocationEnabled(true)
        // Permissions are granted and location turned on, so the next request reaches the fused
        // client.
        shadowOf(app.activity.application)
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val updates = mutableListOf<Any>()
        // The proxy client reports a fixed fix in New York and collects each registered callback
        // into updates. The geocoder shadow names the state.
        locationVM.fusedLocationClient = fusedClientAt(Location("gps").apply { latitude = 40.7; longitude = -74.0 }, updates)
        PlaceGeocoder.state = "New York"
        var allowed: Address? = null
        app.runOnUiThread { locationVM.requestLocationPermission(false) { allowed = it } }
        app.waitFor(WAIT) { allowed != null }
        // The server must have recorded the geocoded state under the key "user:1".
        assertEquals("New York", store.lastLocations["user:1"]?.state)

        PlaceGeocoder.state = "Nevada"
        app.runOnUiThread { locationVM.requestLocationPermission(false) {} }
        // With the geocoder reporting Nevada, the screen must show that contests are unavailable
        // in that state.
        app.waitForText("Contests are not available in Nevada.", WAIT)
        // each check asks for updates again, through one callback that stopping removes
        app.runOnUiThread { locationVM.getLastLocation(); locationVM.getLastLocation() }
        // Two checks may add entries to updates, but every entry must be the same callback
        // instance.
        assertEquals(1, updates.distinct().size)
    }

    /** The fused location provider, answering [fix] as the device's last location; [updates] gets each callback registered. */
    private fun fusedClientAt(fix: Location, updates: MutableList<Any>) = Proxy.newProxyInstance(
        FusedLocationProviderClient::class.java.classLoader,
        arrayOf(FusedLocationProviderClient::class.java)
    ) { _, method, args ->
        when (method.name) {
            "getLastLocation" -> Tasks.forResult(fix)
            "requestLocationUpdates" -> Tasks.forResult<Void>(null).also { updates += args[1] }
            "hashCode" -> 0
            "equals" -> false
            "toString" -> "fused client"
            else -> Tasks.forResult<Void>(null)
        }
    } as FusedLocationProviderClient
}

/** The device's geocoder: every place is in [state], US. */
@Implements(Geocoder::class)
class PlaceGeocoder {
    /**
     * Robolectric sends the listener form of Geocoder.getFromLocation here. It answers at once
     * with one US address for the given point, whose admin area is state.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int, listener: Geocoder.GeocodeListener) {
        listener.onGeocode(listOf(Address(Locale.US).also {
            it.latitude = latitude
            it.longitude = longitude
            it.locality = "Town"
            it.adminArea = state
            it.countryCode = "US"
        }))
    }

    companion object {
        /**
         * Lives in the companion, so it is shared across instances and tests. This class never
         * resets it: it keeps the last value a test assigned.
         */
        var state = "New York"
    }
}
