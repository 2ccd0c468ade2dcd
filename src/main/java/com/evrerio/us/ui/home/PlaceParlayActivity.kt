/*
 * Hosts the parlay-placing flow: onCreate loads the stored contest and leaderboard into a
 * PlaceParlayViewModel, subscribes to its event bus, registers a balance receiver and sets the
 * Compose screen. Navigation calls go to the view model's nav controller on the UI thread, and
 * object extras travel through back-stack saved state. onResume reloads pills and requirements
 * only when no items are loaded, then starts location checks, and onDestroy undoes the
 * registrations made in onCreate. A new intent with create_parlay shows a processing dialog and,
 * after a delay, checks availability before creating the parlay.
 */
package com.evrerio.us.ui.home

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.gson.Gson
import com.jakewharton.processphoenix.ProcessPhoenix
import com.evrerio.us.core.parlay.ParlayPicksItemsSelected
import com.evrerio.us.core.preferences.getPrefsString
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.models.response.ParlayContest
import com.evrerio.us.ui.wallet.WannaReceiver
import com.evrerio.us.viewModels.CreateParlayViewModel
import com.evrerio.us.viewModels.LocationViewModel
import com.evrerio.us.viewModels.contest.checkContestAvailability
import com.evrerio.us.viewModels.contest.ContestProfileViewModel
import com.evrerio.us.viewModels.place_parlay.PlaceParlayViewModel
import com.evrerio.us.viewModels.place_parlay.getParlayRequirements
import com.evrerio.us.viewModels.place_parlay.getPills
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint(BaseComponentActivity::class)
class PlaceParlayActivity : Hilt_PlaceParlayActivity() {
    lateinit var locationVM: LocationViewModel
    private lateinit var placeParlayVM: PlaceParlayViewModel
    private val wannaReceiver = WannaReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        // With saved state present, the activity finishes and restarts the whole process through
        // ProcessPhoenix instead of restoring; super.onCreate still runs after this block.
        if (savedInstanceState != null) {
            println(" savedInstanceState: $savedInstanceState")
            finish()
            ProcessPhoenix.triggerRebirth(this)
        }
        super.onCreate(savedInstanceState)
        overrideTransitions(1)
        // Clearing the store discards any view models already held for this activity before new
        // ones are requested below.
        viewModelStore.clear()
        // selections lives on the view model's companion, so it is shared and reset on each
        // creation.
        PlaceParlayViewModel.selections = ParlayPicksItemsSelected()

        val parlayContestData = getPrefsString("parlayContestData")
        val leaderboardData = getPrefsString("leaderboardData")
        // Gson yields null when the stored string is missing or empty; an empty contest stands in.
        val parlayContest = Gson().fromJson(parlayContestData, ParlayContest::class.java) ?: ParlayContest()
        placeParlayVM = getViewModel(PlaceParlayViewModel::class.java)
        locationVM = getViewModel(LocationViewModel::class.java)
        placeParlayVM.resumeReload = false
        // The leaderboard is set only when a stored string exists.
        leaderboardData?.let { placeParlayVM.setLeaderboardItems(it) }
        placeParlayVM.parlayContest = parlayContest
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when not already registered.
        if (placeParlayVM.eventBus?.isRegistered(this) == true) {
        } else {
            placeParlayVM.eventBus?.register(this)
        }

        setContent {
            AppScreen()
        }

        val filter = IntentFilter(WannaReceiver.BALANCE_ACTION)
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the receiver is
        // unregistered in onDestroy.
        registerReceiver(wannaReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Created as a property initializer so registration happens before the activity starts, as the
     * Activity Result API requires; results go to locationVM, which onCreate assigns.
     */
    val requestLocationPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            locationVM.handlePermissionRequest(permissions)
        }

    override fun onResume() {
        super.onResume()
        // A count of zero means nothing is loaded, so sports are cleared and refetched; events for
        // a league are fetched only when its name is non-empty.
        if(placeParlayVM.itemsCount == 0) {
            placeParlayVM.sports.clear()
            placeParlayVM.sportsCount = 0
            placeParlayVM.getPills()
            placeParlayVM.getParlayRequirements()
            if(placeParlayVM.leagueSelected.name.isNotEmpty()) {
                placeParlayVM.getEventsForLeagueSelected()
            }
        }
        locationVM.getLastLocation()
        locationVM.isPlaceParlayActivity = true
        locationVM.resumeLocationCheck()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModelStore.clear()
        unregisterReceiver(wannaReceiver)
        placeParlayVM.eventBus?.unregister(this)
        locationVM.isPlaceParlayActivity = false
        locationVM.stopLocationTracking()
    }

    override fun popBack() {
        runOnUiThread {
            // backTransition stays true while the pop runs and is reset by the view model's delay
            // callback.
            placeParlayVM.backTransition = true
            placeParlayVM.placeParlayNavHost.popBackStack()
            placeParlayVM.delay {
                placeParlayVM.backTransition = false
            }
        }
    }

    override fun navigate(route: String) {
        runOnUiThread {
            placeParlayVM.placeParlayNavHost.navigate(route)
        }
    }

    override fun popBackStack(route: String) {
        runOnUiThread {
            // popUpTo with inclusive removes the route's existing entries, so one fresh copy of it
            // ends up on top.
            placeParlayVM.placeParlayNavHost.navigate(route) {
                popUpTo(route) { inclusive = true }
            }
        }
    }

    override fun navigateWithObjectExtra(route: Route, extraName: String, extraValue: Any) {
        runOnUiThread {
            // The extra is stored on the entry being left; after navigate that entry becomes
            // previousBackStackEntry, where getObjectExtra reads it.
            placeParlayVM.placeParlayNavHost.currentBackStackEntry?.savedStateHandle?.set(extraName, extraValue)
            placeParlayVM.placeParlayNavHost.navigate(route.route)
        }
    }

    override fun getObjectExtra(extraName: String): Any? {
        val previousBackStackEntry = placeParlayVM.placeParlayNavHost.previousBackStackEntry
        return previousBackStackEntry?.savedStateHandle?.get<Any>(extraName)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reloadEvents(event: ReloadEventsEvent) {
        println("-*-*-*-*-* reloadEvents ${placeParlayVM.leagueSelected.id}, ${placeParlayVM.leagueSelected.name} ")
        // An id of -1 with no list filter means no league is selected, so requirements are
        // refetched; otherwise the selected league's events are.
        if(placeParlayVM.leagueSelected.id == -1 && placeParlayVM.listFilterType.isEmpty()) {
            placeParlayVM.getParlayRequirements()
        }
        else {
            placeParlayVM.getEventsForLeagueSelected()
        }
        placeParlayVM.showStartedEventDialog = false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val extras = intent.extras
        if (extras != null) {
            val keys = extras.keySet()
            if (keys != null && keys.contains("create_parlay")) {
                val contestProfileVM = getViewModel(ContestProfileViewModel::class.java)
                val createParlayVM = getViewModel(CreateParlayViewModel::class.java)
                contestProfileVM.showProcessingPaymentDialog = true
                // After 8000 ms the contest's availability is checked, and the parlay is created
                // only in its callback.
                contestProfileVM.delay(8000) {
                    contestProfileVM.checkContestAvailability(placeParlayVM.parlayContest.id) {
                        createParlayVM.createParlay()
                    }
                }
                intent.removeExtra("create_parlay")
            }
        }
    }

    /**
     * Left empty, so this activity does nothing on update.
     */
    override fun runUpdate() {}
}
