/*
 * Extension functions that forward navigation, extra passing, back handling and view-model lookup
 * from a Context to the app's WannaAbstractActivity. They also open system settings screens and
 * check whether the activity named by the VENMO constants is installed. Most calls reach the
 * activity by casting the receiver directly, while getViewModel unwraps ContextWrapper layers
 * through findAbstractActivity.
 */
package com.evrerio.us.core.context

import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.utils.routes.Route

/**
 * Succeeds only when the receiver is itself a WannaAbstractActivity; any other Context, a wrapper
 * around one included, throws ClassCastException.
 */
fun Context.getWannaAbstractActivity(): WannaAbstractActivity {
    return this as WannaAbstractActivity
}

fun Context.navigate(route: String) {
    getWannaAbstractActivity().navigate(route)
}

fun Context.navigateWithObjectExtra(
    route: Route,
    extraName: String,
    extraValue: Any
) {
    getWannaAbstractActivity().navigateWithObjectExtra(route, extraName, extraValue)
}

fun Context.getObjectExtra(key: String): Any? {
    return getWannaAbstractActivity().getObjectExtra(key)
}

fun Context.navigate(destination: Route) {
    navigate(destination.route)
}

fun Context.popBackStack(destination: Route) {
    popBackStack(destination.route)
}

fun Context.popBackStack(route: String) {
    getWannaAbstractActivity().popBackStack(route)
}

fun Context.popBack() {
    popBack(true, null)
}

fun Context.popBack(action: (() -> Unit)?) {
    popBack(true, action)
}

/**
 * The action runs first and runs even when goBack is false; the shorter overloads pass goBack as
 * true.
 */
fun Context.popBack(goBack: Boolean, action: (() -> Unit)?) {
    action?.invoke()
    if (goBack) getWannaAbstractActivity().popBack()
}

/**
 * Any exception from the lookup, including no activity being found, falls back to a new instance
 * from the public no-argument constructor.
 */
fun <T : WannaAbstractViewModel> Context.getViewModel(vmClass: Class<T>): T {
    return try {
        this.findAbstractActivity().getViewModel(vmClass)
    } catch (ex: Exception) {
        vmClass.getConstructor().newInstance()
    }
}

/**
 * Walks baseContext one wrapper at a time; reaching a Context that is not a ContextWrapper ends
 * the loop and throws.
 */
fun Context.findAbstractActivity(): WannaAbstractActivity {
    var context: Context = this
    while (context is ContextWrapper) {
        if (context is WannaAbstractActivity) {
            return context
        }
        context = context.baseContext
    }
    throw IllegalStateException("no activity")
}

fun Context.openAppSettings() {
    Intent().apply {
        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        data = Uri.fromParts("package", packageName, null)
        startActivity(this)
    }
}


fun Context.openDeviceLocationSettings() {
    Intent().apply {
        action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
        startActivity(this)
    }
}

fun Context.isVenmoInstalled(): Boolean {
    val pm = this.getWannaAbstractActivity().applicationContext.packageManager
    val matches = pm.queryIntentActivities(
        Intent().setComponent(ComponentName(VENMO_PACKAGE, VENMO_ACTIVITY)),
        0
    )
    // True only when exactly one activity matches the explicit component and that activity belongs
    // to VENMO_PACKAGE.
    return matches.size == 1 && VENMO_PACKAGE == matches[0].activityInfo.packageName
}

private const val VENMO_PACKAGE = "com.venmo"
private const val VENMO_ACTIVITY = "com.venmo.ComposeActivity"
