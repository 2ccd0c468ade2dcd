package com.evrerio.us.ui.home.extensions

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.evrerio.us.ui.home.HomeActivity
import com.evrerio.us.viewModels.LocationViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.viewModels.home.startup
import com.google.firebase.FirebaseApp

/** Fills the activity's view models and subscribes the activity to the app's events. */
fun HomeActivity.initViewModel() {
    viewModel = getViewModel(HomeActivityViewModel::class.java)
    locationVM = getViewModel(LocationViewModel::class.java)
    viewModel.startup()
    // A null eventBus makes the check false, so nothing registers. The check also keeps the
    // activity from registering a second time.
    if (viewModel.eventBus?.isRegistered(this) == false) {
        viewModel.eventBus?.register(this)
    }
}

/** The window resizes for the keyboard, which the keyboard listener then reports. */
fun HomeActivity.enableFeatures() {
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
}

fun HomeActivity.initFirebase() {
    FirebaseApp.initializeApp(this)
}

/** The channel that WannaMessagingService posts to. */
fun HomeActivity.createNotificationChannel() {
    // The id must match the channel that WannaMessagingService posts to. Creating a channel whose
    // id already exists does not add a second one.
    val channel = NotificationChannel(
        "fcm_default_channel",
        "Notifications",
        NotificationManager.IMPORTANCE_DEFAULT
    )
    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
}

fun HomeActivity.askNotificationPermission() {
    // Before Android 13 (TIRAMISU) notifications need no runtime permission. On later versions the
    // request is made only while the permission is not granted.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
        PackageManager.PERMISSION_GRANTED
    ) {
        requestNotificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}

/** The keyboard counts as shown while it covers more than a quarter of the screen. */
fun HomeActivity.handleOnGlobalLayoutListener() {
    val visible = Rect().also { activityView.getWindowVisibleDisplayFrame(it) }
    val screenHeight = activityView.rootView.height
    // For example, a root height of 2000px with the visible bottom at 1400 leaves 600px covered.
    // Since 600 > 500, the keyboard counts as shown.
    mKeyboardVisible = screenHeight - visible.bottom > screenHeight / 4
}

fun HomeActivity.handleOnResume() {
    activityView.viewTreeObserver.addOnGlobalLayoutListener(mLayoutKeyboardVisibilityListener)
}

/** Back from another screen, the view models read the session again. */
fun HomeActivity.handleOnPostResume() {
    viewModel.initViewModel()
}
