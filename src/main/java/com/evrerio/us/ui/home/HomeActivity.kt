/*
 * Hosts the home screen: on creation it sets up view models, splash screen, notifications, a
 * Compose navigation graph and a wallet broadcast receiver. Navigation requests, whether from the
 * overridden navigator methods or from EventBus subscribers, go through the view model's
 * navigation controller on the UI thread. An incoming intent either goes to the browser-id handler
 * or is turned into notification data and handled after a delay. Lifecycle callbacks undo setup:
 * the keyboard layout listener is removed on pause, chat subscriptions are cancelled on stop, and
 * the receiver and EventBus registration are released on destroy.
 */
package com.evrerio.us.ui.home

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.preferences.deletePrefsString
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.core.utils.toMap
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.components.chat.compose_chat.UpdateViewModel
import com.evrerio.us.ui.components.chat.compose_chat.extension.cancelSubscriptions
import com.evrerio.us.ui.home.extensions.askNotificationPermission
import com.evrerio.us.ui.home.extensions.createNotificationChannel
import com.evrerio.us.ui.home.extensions.enableFeatures
import com.evrerio.us.ui.home.extensions.handleBrowserApplicationId
import com.evrerio.us.ui.home.extensions.handleNotification
import com.evrerio.us.ui.home.extensions.handleOnGlobalLayoutListener
import com.evrerio.us.ui.home.extensions.handleOnPostResume
import com.evrerio.us.ui.home.extensions.handleOnResume
import com.evrerio.us.ui.home.extensions.initFirebase
import com.evrerio.us.ui.home.extensions.initViewModel
import com.evrerio.us.ui.navigation.HomeNavigation
import com.evrerio.us.ui.wallet.WannaReceiver
import com.evrerio.us.utils.autoupdate.Updater
import com.evrerio.us.viewModels.LocationViewModel
import com.evrerio.us.viewModels.contest.ContestProfileViewModel
import com.evrerio.us.viewModels.contest.handlePillSelection
import com.evrerio.us.viewModels.contest.handlePillsDataLoad
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

@AndroidEntryPoint(NavigatorComponentActivity::class)
class HomeActivity() : Hilt_HomeActivity() {

    companion object {
        private const val NOTIFICATION_REQUEST_CODE = 12

        private const val TAG: String = "MainActivity"
    }

    lateinit var viewModel: HomeActivityViewModel
    lateinit var locationVM: LocationViewModel

    var mKeyboardVisible by mutableStateOf(false)

    lateinit var activityView: View

    /**
     * Stays false until the first overrideTransitions call, which only sets it, so the transition
     * override is skipped exactly once.
     */
    private var isReverseAnimation = false

    private val wannaReceiver = WannaReceiver()

    /**
     * Kept as one field so that onPause removes the same listener instance; a fresh lambda would
     * not match and would stay attached.
     */
    val mLayoutKeyboardVisibilityListener = ViewTreeObserver.OnGlobalLayoutListener {
        handleOnGlobalLayoutListener()
    }

    /**
     * Result launchers must be registered before the activity is started, which is why these are
     * field initializers rather than calls in onCreate.
     */
    val requestNotificationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            // The result is not used
        }

    /**
     * The callback receives a map from each requested permission to whether it was granted, and
     * passes the whole map to locationVM.
     */
    public val requestLocationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        locationVM.handlePermissionRequest(permissions)
    }

    /** Sets up the view models, splash screen, notifications and the Compose navigation
     * content, and registers the wallet receiver
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before setContent, because the composition reads the lateinit viewModel, which
        // throws if it was never assigned.
        initViewModel()
        overrideTransitions()
        enableFeatures()

        installSplashScreen()
        initFirebase()
        createNotificationChannel()
        askNotificationPermission()

        setContent {
            HomeNavigation(model = viewModel)
        }

        // The first child of the content frame is the view that setContent just added, so these
        // lines must follow setContent; activityView is later used for posting delayed work and
        // removing the layout listener.
        val rootView = findViewById<View>(android.R.id.content) as ViewGroup
        activityView = rootView.getChildAt(0) as ViewGroup

        // The receiver is not exported, so broadcasts from other apps cannot reach it; it is
        // unregistered in onDestroy.
        registerReceiver(wannaReceiver, IntentFilter(WannaReceiver.WALLET_ACTION), RECEIVER_NOT_EXPORTED)
    }

    /** Skips the transition override on the first call and applies it on later calls
     */
    fun overrideTransitions() {
        if (!isReverseAnimation) {
            isReverseAnimation = true
        } else {
            super.overrideTransitions(0)
        }
    }

    /** Handles an intent delivered to the already running activity.
     *
     * Intents carrying a browser application id are handed over together with a
     * [PlaceParlayActivity] intent; otherwise the notification data is handled after
     * a short delay.
     *
     * @param newIntent Intent that might contain extras
     */

    override fun onNewIntent(newIntent: Intent) {
        val parlayIntent = Intent(this, PlaceParlayActivity::class.java)


        // When this key is present, only the browser handler runs: no notification handling
        // happens and super.onNewIntent is not called.
        if (newIntent.extras?.keySet()?.contains("com.android.browser.application_id") == true) {
            handleBrowserApplicationId(parlayIntent)
            return
        }
        // When notif_data is absent, every extra is turned into a JSON string instead; for
        // example, extras holding type=chat become {"type":"chat"}.
        val rawNotifData = newIntent.extras?.getString("notif_data")
        newIntent.removeExtra("notif_data")
        activityView.postDelayed({
            if (rawNotifData != null) {
                handleNotification(rawNotifData)
            } else {
                val notificationData = JSONObject(newIntent.extras.toMap()).toString()
                handleNotification(notificationData)
            }

            // The superclass call and the clearing of extras happen only after the 800 ms delay,
            // and the extras are emptied so the same data is not handled a second time.
            super.onNewIntent(newIntent)
            newIntent.replaceExtras(Bundle())
        }, 800)

    }

    override fun onPostResume() {
        super.onPostResume()
        handleOnPostResume()
    }

    override fun popBack() {
        this.runOnUiThread {
            // backTransition stays true while the pop runs and is reset afterwards through
            // viewModel.delay.
            viewModel.backTransition = true
            viewModel.homeNavigatorController.popBackStack()
            viewModel.delay {
                viewModel.backTransition = false
            }
        }
    }

    override fun navigate(route: String) {
        this.runOnUiThread {
            viewModel.homeNavigatorController.navigate(route)
        }
    }

    override fun popBackStack(route: String) {
        this.runOnUiThread {
            // Pops up to and including any existing entry for the route before pushing it again;
            // for a stack A, B, C, navigating to B leaves A, B.
            viewModel.homeNavigatorController.navigate(route) {
                popUpTo(route) { inclusive = true }
            }
        }
    }

    override fun navigateWithObjectExtra(route: Route, key: String, value: Any) {
        this.runOnUiThread {
            // The value goes into the current entry before navigating, so after the push it is the
            // previous entry, which is where getObjectExtra reads it back.
            viewModel.homeNavigatorController.currentBackStackEntry?.savedStateHandle?.set(
                key,
                value
            )
            viewModel.homeNavigatorController.navigate(route.route)
        }
    }

    override fun getObjectExtra(key: String): Any? {
        return viewModel.homeNavigatorController.previousBackStackEntry?.savedStateHandle?.get<Any>(
            key
        )
    }

    override fun onResume() {
        super.onResume()
        handleOnResume()
        locationVM.getLastLocation()
        // Cleared on every resume, so the flag only holds while another screen has set it.
        locationVM.isPlaceParlayActivity = false
        locationVM.resumeLocationCheck()
    }

    override fun onPause() {
        super.onPause()
        activityView.viewTreeObserver
            .removeOnGlobalLayoutListener(mLayoutKeyboardVisibilityListener)
    }


    override fun onStop() {
        super.onStop()
        // Cancels the chat subscriptions
        getViewModel(ChatViewModel::class.java).cancelSubscriptions()
        // Deleted in both onStop and onDestroy, so the value does not survive once the activity
        // leaves the foreground.
        deletePrefsString("pill_aux")
    }

    override fun onDestroy() {
        super.onDestroy()
        deletePrefsString("pill_aux")
        unregisterReceiver(wannaReceiver)
        viewModel.eventBus?.unregister(this)
    }

    /** Subscribes to and handles the [SetPillEvent]
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setContestDetailPill(setPillEvent: SetPillEvent) {

        // The 500 ms delay lets the contest screen come up first; currentPill is assigned before
        // handlePillSelection reads it, and handlePillsDataLoad runs after both.
        Handler(mainLooper).postDelayed({
            getViewModel(ContestProfileViewModel::class.java).apply {
                currentPill = setPillEvent.pill
                handlePillSelection(currentPill)
                handlePillsDataLoad()
            }
        }, 500)
    }

    /** Subscribes to [ShowSupportEvent] and navigates to [Route.SUPPORT_CHAT]
     */
    @Subscribe
    fun showSupport(showSupportEvent: ShowSupportEvent) {
        navigate(Route.SUPPORT_CHAT)
    }

    /**
     * Subscribes to [NavigateEvent] and navigates to its route
     */
    @Subscribe
    fun navigate(routeEvent: NavigateEvent) {
        navigate(routeEvent.route)
    }

    override fun runUpdate() {
        // The storage answer after log-in also lands here: download only when a newer version is due.
        if (getViewModel(UpdateViewModel::class.java).requiresUpdate) Updater.download(this)
    }


}
