/*
 * Drives a deposit and withdrawal screen: it fetches payment methods from the API, filters them by
 * direction, gives each a display order and picks a default selection, all held in Compose state.
 * The selected method id and amountDW feed getInitTranBody, and initTransaction posts that body.
 * On success it opens an external browser checkout, shows the in-app web view, or reports
 * completion and pops back. initQuickTransaction instead charges the recent payment entry at
 * selectedRecent for a contest entry fee, and both paths push error and dialog flags into view
 * models obtained from context.
 */
package com.evrerio.us.viewModels

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.R
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.PaymentTypeResponse
import com.evrerio.us.models.RecentDeposit
import com.evrerio.us.models.response.InitTranBody
import com.evrerio.us.models.response.InitTranQuickBody
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.viewModels.contest.ContestProfileViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.viewModels.place_parlay.PlaceParlayViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

@HiltViewModel
class DepositViewModel  @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    /**
     * Passes a null api and leaves prefs and eventBus at their null defaults, so an instance can
     * be built outside Hilt injection.
     */
    constructor() : this(null)

    /**
     * getPaymentMethods reassigns this list instead of editing it, so each filtering step replaces
     * the observed state.
     */
    var paymentMethods by mutableStateOf<MutableList<PaymentTypeResponse>>(ArrayList())
    var requireSSN = false
    /**
     * True when the filtered list holds an ACH method whose canWithdraw came back false from the
     * API; withdrawals then finish with a toast instead of a cashier page.
     */
    var requireTokenization = false
    var withdraw = false
    var idAch = 0
    var countTextWallet = 0
    var minDW by mutableIntStateOf(10)
    /**
     * Sent as userAmount and logged as the amount of withdraw_success events.
     */
    var amountDW by mutableDoubleStateOf(50.0)
    var enableGridClick = false
    var isWatcherAdded = false
    /**
     * Id of the chosen payment method; 0 means nothing is chosen yet, which lets getPaymentMethods
     * pick a default.
     */
    var selected by mutableIntStateOf(0)
    /**
     * Index into recentPaymentMethods, with -1 meaning no recent entry; initQuickTransaction
     * indexes with it directly, so it must be valid before that call.
     */
    var selectedRecent by mutableIntStateOf(-1)
    var urlDeposit = ""
    var ssnVisible by mutableStateOf(false)
    var recentVisible by mutableStateOf(false)
    var webViewVisible by mutableStateOf(false)
    /**
     * Keeps the list after the apple filter but before the direction filter, so it holds both
     * deposit and withdraw methods.
     */
    var rootMethods: List<PaymentTypeResponse> = ArrayList()
    var recentPaymentMethods by mutableStateOf<MutableList<RecentDeposit>>(ArrayList())
    var auxEditText: EditText? = null
    var ssnValue by mutableStateOf("")
    var validSSN by mutableStateOf(true)
    var paddingPlaceSSN by mutableStateOf(false)
    var rulesDepositMatch by mutableStateOf(false)
    var depositMatchChecked by mutableStateOf(false)
    var depositMatchReminder by mutableStateOf(false)
    var transactionId = ""
    var showErrorDialog by mutableStateOf(false)
    var errorMessage = ""
    val scrollState by mutableStateOf(ScrollState(0))

    fun getPaymentMethods(
        quick: Boolean
    ) {
        // Each call starts a fresh scope with its own SupervisorJob, so the request is not
        // cancelled with this view model.
        CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
            doWhenOnline()?.getPaymentMethods()?.result(this@DepositViewModel, onSuccess = {
                paymentMethods = it.data.toMutableList()
                paymentMethods =
                    paymentMethods.filter { res -> !res.name.lowercase().contains("apple") }
                        .toMutableList()
                rootMethods = paymentMethods
                paymentMethods = if (withdraw) {
                    // Withdrawals drop names containing goo, visa or cred, while deposits drop ach
                    // names. So the ACH lookup below can only succeed in withdraw mode, and
                    // requireTokenization can only become true there.
                    paymentMethods.filter { res -> !res.name.lowercase().contains("goo") }
                        .filter { res -> !res.name.lowercase().contains("visa") }
                        .filter { res -> !res.name.lowercase().contains("cred") }
                        .toMutableList()
                }else{
                    paymentMethods.filter { res -> !res.name.lowercase().contains("ach")}.toMutableList()
                }
                val ach = paymentMethods.find { res ->
                    res.name.lowercase().contains("ach")
                }
                requireTokenization = ach != null && !ach.canWithdraw
                // Assign the display order of each payment method
                paymentMethods.forEach {
                    // Branches are tested in order, so a name matching several keys takes the
                    // first: "credit/debit" gets order 1, not 2.
                    when {
                        it.name.lowercase().contains("google") -> {
                            // Google becomes the default only outside quick mode, with no recent
                            // entry chosen and nothing already selected.
                            if (!quick && selectedRecent == -1) {
                                if (selected == 0) selected = it.id
                            }
                            it.order = 0
                        }

                        it.name.lowercase().contains("cred") -> it.order = 1
                        it.name.lowercase().contains("visa") -> it.order = 1
                        it.name.lowercase().contains("debi") -> {
                            if (withdraw) it.order = 0 else it.order = 2
                        }

                        it.name.lowercase().contains("ach") -> {
                            // Set after requireTokenization was computed, so the flag still
                            // reflects the API value of canWithdraw.
                            it.canWithdraw = true
                            // When ACH is the only method left and no recent entry is chosen, it
                            // replaces any existing selection.
                            if (paymentMethods.size < 2 && selectedRecent == -1) {
                                selected = it.id
                            }
                            it.order = 3
                        }

                        it.name.lowercase().contains("venm") -> it.order = 4

                        it.name.lowercase().contains("payp") -> it.order = 5
                    }
                }
                if (paymentMethods.size > 1) paymentMethods.sortBy { res -> res.order }
                if (requireTokenization) {
                    // Matches on the localized name rather than name, and falls back to 0 when no
                    // method matches.
                    idAch = paymentMethods.find { res ->
                        res.paymentMethodLocalized.localizedName.lowercase().contains("ach")
                    }?.id ?: 0
                }
            }, onError = {
                println("endpoint error $it")
            }, )
        }
    }

    fun getInitTranBody(withdraw: Boolean, section: String): InitTranBody {
        val packagesVm = context?.getViewModel(PackagesViewModel::class.java)
        val locationVM = context?.getViewModel(LocationViewModel::class.java)
        // Null when no method has the selected id, which the == true checks below treat as not
        // Google.
        val isGooglePayment = paymentMethods.find { res -> res.id == selected }?.name?.lowercase()?.contains("goo")
        val isVenmoPayment = paymentMethods.find { res -> res.id == selected }?.name?.lowercase()?.contains("venm")
        // Google payments add endFlowUrlParameters and returnUrl, and Venmo adds only
        // venmoReturnUrl; any other method sends nulls for all three.
        return InitTranBody(
            transType = if (withdraw) "withdraw" else "deposit",
            userAmount = this.amountDW,
            paymentMethod = selected,
            endFlowUrlParameters = if (isGooglePayment == true) "?ref=android" else null,
            applyDepositMatch = depositMatchChecked,
            packageId = packagesVm?.ticketInfo?.id,
            geo = locationVM?.lastGeoLocation,
            returnUrl = if (isGooglePayment == true) "app://return.example" else null,
            venmoReturnUrl = if (isVenmoPayment == true) "app://return.example" else null
        )
    }

    fun initTransaction(withdraw: Boolean, section: String) {
        // Only withdrawals turn the loading flag on; deposits clear it solely on error.
        this.loading = withdraw
        val packagesVm = context?.getViewModel(PackagesViewModel::class.java)
        val homeVm = context?.getViewModel(HomeActivityViewModel::class.java)
        val locationVM = context?.getViewModel(LocationViewModel::class.java)
        // Built before launching, so the body holds the selection and amount as they were when the
        // call was made.
        val initTranBody = getInitTranBody(withdraw, section)
        CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
            // Runs when offline, recording which continue action was interrupted and marking the
            // connection down; a successful response sets it back to true.
            doWhenOnline {
                homeVm?.placeInternet = if (withdraw) "withdrawContinue" else "depositContinue"
                homeVm?.internetConnection = false
            }?.initTransaction(initTranBody)?.result(this@DepositViewModel, onSuccess = {
                if (!withdraw) {
                    urlDeposit = it.data.cashierUrl ?: ""
                    val isGoogleDeposit =
                        paymentMethods.find { res -> res.id == selected }?.name?.lowercase()
                            ?.contains("goo")
                    // Google deposits leave the app: the package id and section are stored so the
                    // flow can be resumed, and other deposits load urlDeposit in the web view.
                    if (isGoogleDeposit == true) {
                        if (packagesVm?.ticketInfo?.id != null) {
                            packagesVm.idPackage = packagesVm.ticketInfo?.id ?: 0
                        }
                        prefs?.gPayStatus = section
                        // Open the checkout in Chrome, falling back to any app that can view the URL
                        try {
                            val myPackage = "com.android.chrome"
                            val i = Intent(Intent.ACTION_MAIN)
                            // Targets Chrome's main activity explicitly; if Chrome is absent
                            // startActivity throws ActivityNotFoundException and the catch opens a
                            // generic view intent for the same URL.
                            i.component = ComponentName.unflattenFromString("$myPackage/$myPackage.Main")
                            i.addCategory(Intent.CATEGORY_LAUNCHER)
                            i.data = Uri.parse(urlDeposit)
                            context?.startActivity(i)
                        } catch (ex: ActivityNotFoundException) {
                            val i = Intent(Intent.ACTION_VIEW, Uri.parse(urlDeposit))
                            context?.startActivity(i)
                        }
                    }else{
                        showWebView()
                    }
                } else {
                    // With tokenization required, the withdrawal needs no further page: it logs
                    // the event, shows a toast, pops back and clears the flag for the next fetch.
                    if (requireTokenization) {
                        val params = Bundle().apply {
                            putDouble("amount", amountDW)
                        }
                        trackFirebaseEvent("withdraw_success", params)
                        context?.apply {
                            shortToast(context?.getString(R.string.transaction_initiated) ?: "")
                            context?.popBack()
                        }
                        loading = false
                        requireTokenization = false
                    } else {
                       // A returned cashier URL means the withdrawal continues in the web view;
                       // without one it completes just like the tokenized case.
                       if (!it.data.cashierUrl.isNullOrEmpty() && it.data.cashierUrl!!.isNotEmpty()) {
                            urlDeposit = it.data.cashierUrl ?: ""
                            showWebView()
                            loading = false
                        } else{
                            val params = Bundle().apply {
                                putDouble("amount", amountDW)
                            }
                            trackFirebaseEvent("withdraw_success", params)
                            context?.apply {
                                shortToast(context?.getString(R.string.transaction_initiated) ?: "")
                                context?.popBack()
                            }
                            loading = false
                        }
                    }
                }
                homeVm?.internetConnection = true
            }, onError = {
                println("error init tran $it")
                loading = false
                if(it != null){
                    // Non-null errors go to the location view model; a null error shows the dialog
                    // with an empty message.
                    locationVM?.onErrorLocation(it)
                }else{
                    errorMessage = ""
                    showErrorDialog = true
                }
            })
        }
    }

    fun initQuickTransaction(
        createParlayVM: CreateParlayViewModel,
        action: (() -> Unit)?
    ) {
        val placeParlayVM = context?.getViewModel(PlaceParlayViewModel::class.java)
        val contestProfileViewModel = context?.getViewModel(ContestProfileViewModel::class.java)

        // A missing contest or fee makes the charged amount 0.0.
        val entryFee = placeParlayVM?.parlayContest?.entryFee?.toDouble()

        load(showSpinner = false) {
            // Sends the recent entry's method and account ids, defaulting to 0 and an empty string
            // when they are null.
            doWhenOnline()?.initTransactionQuick(
                InitTranQuickBody(
                    action = "deposit",
                    amount = entryFee ?: 0.0,
                    paymentMethodId = recentPaymentMethods[selectedRecent].paymentMethodId
                        ?: 0,
                    paymentAccountMethodId = recentPaymentMethods[selectedRecent].paymentAccountMethodId
                        ?: ""
                )
            )?.result(this@DepositViewModel, onSuccess = { response ->
                transactionId = response.data.transactionId ?: ""
                action?.invoke()
            }, onError = {
                loading = false
                println("error init tran $it")
                createParlayVM.dialogErrorMessage = it?.message ?: ""
                createParlayVM.showErrorDialog = true
                contestProfileViewModel?.showProcessingPaymentDialog = false
                contestProfileViewModel?.showProcessingErrorDialog = true
            })
        }
    }

    /**
     * Written directly, so callers are expected to be on the main thread.
     */
    fun hideWebView() {
        webViewVisible = false
    }

    fun showWebView() {
        // Posted to the UI thread because it is called from network result callbacks.
        context?.runOnUiThread {
            webViewVisible = true
        }
    }

    fun resetPaymentSettings() {
        // Clears both selections back to their unset values before refetching, so
        // getPaymentMethods can pick a default again.
        recentVisible = false
        selected = 0
        selectedRecent = -1
        paymentMethods.clear()
        recentPaymentMethods.clear()
        getPaymentMethods(false)
        getRecentPaymentMethods(false, false)
    }
}
