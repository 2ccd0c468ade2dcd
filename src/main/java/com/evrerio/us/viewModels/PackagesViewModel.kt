/*
 * Holds the Compose state for a package store screen and the network calls behind it. getPackages
 * loads the packages and splits them into basic and other tiers. buyNowButtonClick then picks a
 * tier from warTiers by page and checks it against the stored balance. buyPackage sends the chosen
 * tier's id with the last known location. The calls therefore depend on order: warTiers must be
 * loaded before a page is picked, and ticketInfo must be set before buying.
 */
package com.evrerio.us.viewModels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp

import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.response.NetworkErrorResponse
import com.evrerio.us.response.PackageBody
import com.evrerio.us.response.Packages
import com.evrerio.us.response.PackagesPurchaseResponse
import com.evrerio.us.response.PackagesResponse

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

@HiltViewModel
class PackagesViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper?,
    eventBus: EventBus?
) : WannaAbstractViewModel(api, prefs, eventBus) {

    /**
     * Passes nulls to the base class; with null prefs the balance below reads as 0.0.
     */
    constructor(): this(null, null, null)

    var packagePurchaseVisible by mutableStateOf(false)
    var enoughBalance by mutableStateOf(false)
    var showListPayments by mutableStateOf(false)
    var confirmPackageVisible by mutableStateOf(false)
    var whatTicketDialogVisible by mutableStateOf(false)
    var notSoFastDialogVisible by mutableStateOf(false)
    var packagesLoaded by mutableStateOf(false)
    var statusConfirmation by mutableIntStateOf(0)
    /**
     * Placeholder with a null id; buyPackage sends id 0 until a tier replaces it.
     */
    var ticketInfo = Packages(null, null, null, null, null, null, null, null, false)
    var idPackage = 0
    var basicTiers: List<Packages> = mutableListOf()
    var warTiers: List<Packages> = mutableListOf()
    var isSmall = false
    var isQuick = false
    var spacersPackages = 14.dp
    var heightComponents = 50.dp
    var spacersEight = 8.dp

    fun getPackages(
        onSuccess: (PackagesResponse) -> Unit,
        onError: (NetworkErrorResponse?) -> Unit
    ) {
        // A new scope on the main dispatcher is created for each call.
        CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
            // If doWhenOnline returns null, the safe calls skip the request and neither callback
            // runs.
            doWhenOnline()?.getPackages()?.result(
                this@PackagesViewModel,
                onSuccess = {
                    // "basic" tiers are listed apart from all other tiers
                    basicTiers = it.data.filter { e -> e.tier?.lowercase() == "basic" }.toMutableList()
                    warTiers = it.data.filter { e -> e.tier?.lowercase() != "basic" }.toMutableList()
                    onSuccess(it)
                },
                onError = { onError(it) }
            )
        }
    }

    fun buyPackage(
        onSuccess: (PackagesPurchaseResponse) -> Unit,
        onError: (NetworkErrorResponse?) -> Unit
    ) {
        val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        // If no LocationViewModel is found, geo is sent as null.
        val locationViewModel: LocationViewModel? = getVM(LocationViewModel::class.java)
        val body = PackageBody(
            id = ticketInfo.id ?: 0,
            geo = locationViewModel?.lastGeoLocation
        )
        scope.launch {
            doWhenOnline()?.buyPackage(body)?.result(
                this@PackagesViewModel,
                onSuccess = { onSuccess(it) }, onError = { onError(it) })
        }
    }

    fun buyNowButtonClick(page: Int) {
        getVM(LocationViewModel::class.java)?.requestLocationPermission(true) {
            val balance = prefs?.userBalance ?: 0.0
            // page must be a valid index into warTiers as filled by getPackages.
            ticketInfo = warTiers[page]
            // For example, price 12.5 against balance 10.0 sets enoughBalance false. A null price
            // counts as 0.0, so it passes any non-negative balance. Either way the purchase dialog
            // is shown.
            if ((warTiers[page].price?.toDouble() ?: 0.0) <= balance) {
                packagePurchaseVisible = true
                enoughBalance = true
            } else {
                enoughBalance = false
                packagePurchaseVisible = true
            }
        }
    }

}
