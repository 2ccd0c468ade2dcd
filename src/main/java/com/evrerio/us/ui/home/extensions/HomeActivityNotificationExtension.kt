/*
 * Turns a raw notification payload and a returning parlay intent into actions on HomeActivity.
 * handleNotification parses JSON text, unwraps an optional notif_data object, copies recognised
 * keys onto a Notification and passes it, with the activity's view model, to notificationRedirect.
 * handleBrowserApplicationId reads the stored gPayStatus string to choose between relaunching the
 * intent for parlay creation, opening a package confirmation or sending the user to the wallet.
 * Unless the deposit view model's withdraw flag is set, it then schedules the status to be cleared
 * through viewModel.delay.
 */
package com.evrerio.us.ui.home.extensions

import android.content.Intent
import com.evrerio.us.core.context.longToast
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.models.response.Notification
import com.evrerio.us.response.Packages
import com.evrerio.us.ui.components.notification.notificationRedirect
import com.evrerio.us.ui.home.HomeActivity
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.PackagesViewModel
import org.json.JSONObject

fun HomeActivity.handleNotification(notificationTxt: String?) {
    if (!notificationTxt.isNullOrBlank()) {
        // The JSONObject constructor throws JSONException on text that is not a JSON object, and
        // nothing here catches it, so a malformed payload ends the call before any redirect.
        var jObject = JSONObject(notificationTxt)
        val key = "notif_data"
        // Payloads may arrive either flat or nested under notif_data; the nested object, when
        // present, replaces the outer one for all further reads.
        if (jObject.has(key)) {
            jObject = jObject.getJSONObject(key)
        }
        val notification = Notification()
        val iter = jObject.keys()

        while (iter.hasNext()) {
            val k = iter.next()
            // Null values and the literal string None are skipped, leaving that field at its
            // Notification default, and keys with no branch below are ignored; getString returns
            // numbers as text, so a numeric bet_id still fits a String field.
            if (!jObject.isNull(k) && jObject.getString(k) != "None") {
                when (k) {
                    "from_username" -> {
                        // Not mapped onto the notification
                    }

                    "user_id" -> notification.user_id =
                        Integer.parseInt(jObject.getString(k))

                    "from_user_id" ->
                        notification.from_user_id = jObject.getString(k)

                    "bet_id" ->
                        notification.bet_id = jObject.getString(k)

                    "contest_parlay_entry_id" ->
                        notification.contest_parlay_entry_id = jObject.getString(k)

                    "contest_parlay_id" ->
                        notification.contest_parlay_id = jObject.getString(k)

                    "contest_pool_id" ->
                        notification.contest_pool_id = jObject.getString(k)

                    "reply" -> {
                        // Not mapped onto the notification
                    }

                    "content_id" ->
                        notification.content_id = jObject.getString(k)

                    "post_id" ->
                        notification.post = jObject.getString(k)

                    "to_user_id" ->
                        notification.to_user_id = jObject.getString(k)

                    "notification_type" ->
                        notification.notification_type = jObject.getString(k)

                    "from_user_logo" ->
                        notification.image = jObject.getString(k)

                    "destination" ->
                        notification.destination = jObject.getString(k)
                }
            }
        }

        this.notificationRedirect(notification, this.viewModel)
    }
}

fun HomeActivity.handleBrowserApplicationId(parlayIntent: Intent) {
    val viewModelDeposit: DepositViewModel = getViewModel()

    if (viewModelDeposit.prefs?.gPayStatus == "insufficient") {
        parlayIntent.putExtra("create_parlay", true)
        startActivity(parlayIntent)
    } else if (viewModel.prefs?.gPayStatus == "package") {
        val viewModelPackage: PackagesViewModel = getViewModel()
        // Basic tiers are searched first and war tiers only when no basic tier matches; if
        // idPackage matches neither list, data stays null and the package state is left untouched.
        var data: Packages? = viewModelPackage.basicTiers.find { it.id == viewModelPackage.idPackage }

        data = if (data == null) {
            viewModelPackage.warTiers.find { it.id == viewModelPackage.idPackage }
        } else {
            viewModelPackage.basicTiers.find { it.id == viewModelPackage.idPackage }
        }

        if (data != null) {
            viewModelPackage.idPackage = 0
            viewModelPackage.ticketInfo = data
            viewModelPackage.confirmPackageVisible = true
        }
    } else if (!viewModelDeposit.withdraw) {
        navigate(Route.WALLET.route)

        // Toast Your Money in Wallet Now
        viewModel.delay(500) {
            longToast("Your money will arrive in the wallet soon")
        }
    }

    if (!viewModelDeposit.withdraw) {
        viewModel.delay(1000) {
            viewModel.prefs?.gPayStatus = ""
        }
    }
}
