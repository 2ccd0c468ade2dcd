/*
 * Drives the create-parlay screen. A button tap runs a location permission request, an in-app
 * contest popup and a contest availability check as nested callbacks, and only the innermost
 * callback calls createParlay. createParlay builds the request from other view models' state,
 * posts it, and turns the result into Compose flags that the UI reads to pick a dialog. On the
 * error path the checks are independent, so one response can raise several flags. A main-looper
 * handler runs a ten-minute timer that pops back unless stopBackTimer is set.
 */
package com.evrerio.us.viewModels

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.CreateParlayBody
import com.evrerio.us.models.response.ErrorData
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.utils.AdjustTrack
import com.evrerio.us.viewModels.contest.ContestProfileViewModel
import com.evrerio.us.viewModels.contest.checkContestAvailability
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.viewModels.place_parlay.PlaceParlayViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Several dialog flags can be true together after an error, because the error path tests each
 * field separately and never clears the others.
 */
@HiltViewModel
class CreateParlayViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper?,
    eventBus: EventBus?
) : WannaAbstractViewModel(api, prefs, eventBus) {

    /**
     * Set on success unless the response data type is "parlay_created_limit_reached". Every branch
     * that raises showLimitReachedDialog clears this flag.
     */
    var showCreatedDialog by mutableStateOf(false)
    var showLimitReachedDialog by mutableStateOf(false)
    var showInsufficientBalanceDialog by mutableStateOf(false)
    var showErrorDialog by mutableStateOf(false)
    var showStartedEventDialog by mutableStateOf(false)
    var showFYIDialog by mutableStateOf(false)
    var dialogErrorMessage by mutableStateOf("")
    var freeParlayChecked by mutableStateOf(false)
    var keepMyPicksSelected by mutableStateOf(false)
    var showKeepMyPicksInfoDialog by mutableStateOf(false)
    var showFreePlayFields by mutableStateOf(false)
    var freePlayAvailable by mutableStateOf(false)
    /**
     * A plain var rather than Compose state, so assigning it does not trigger recomposition.
     */
    var freePlayMessage = ""
    /**
     * Reset to a fresh ErrorData at the start of each createParlay call, then replaced by any data
     * in the response.
     */
    var errorData: ErrorData = ErrorData()
    private var shouldContinue = false
    /**
     * Read by checkParlayTask only when it fires. backTimer sets it back to false, so only setting
     * it to true after backTimer was called stops the pop-back.
     */
    var stopBackTimer = false
    var showQuickPurchase by mutableStateOf(false)
    var showContestClosedDialog by mutableStateOf(false)
    var showListPayments by mutableStateOf(false)
    /**
     * Runs on the main looper after backTimer's delay and pops back only when stopBackTimer is
     * still false at that moment.
     */
    private val checkParlayTask = Runnable {
        if (!stopBackTimer)
            // If context is null when the task fires, nothing happens.
            context?.let {
                it.popBack {}
            }
    }
    /**
     * Bound to the main looper, so checkParlayTask runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Passes null for every dependency to the base class.
     */
    constructor() : this(null, null, null)


    fun createParlayButtonClick() {
        val homeVM = this.context?.getViewModel(HomeActivityViewModel::class.java)
        // createParlay's offline branch writes the same tag, so the home view model records which
        // action was in progress.
        homeVM?.placeInternet = "createParlay"
        val placeVm = getVM(PlaceParlayViewModel::class.java)
        val profileVm = getVM(ContestProfileViewModel::class.java)
        val locationVm = getVM(LocationViewModel::class.java)

        homeVM?.apply {
            trackFirebaseEvent("create_parlay_continue", null)
        }
        // Open info and error dialogs are closed before the permission flow starts.
        showFYIDialog = false
        showErrorDialog = false
        locationVm?.requestLocationPermission(skipEndpoint = false) {

            AdjustTrack.trackEvent("wlzi6j")

            placeVm?.loadContestInAppPopup("contest__tap_create_parlay") {
                showFYIDialog = false
                profileVm?.let {
                    // If profileVm is null, this let is skipped and createParlay is never called
                    // from this tap.
                    it.checkContestAvailability(placeVm.parlayContest.id) {
                        createParlay()
                    }
                }
            }

        }

    }


    /**
     * Call the parlay create API and show the matching result dialogs
     */
    fun createParlay() {
        // Stale message and data from an earlier attempt are cleared so they cannot decide which
        // dialog this attempt shows.
        showFYIDialog = false
        showErrorDialog = false
        dialogErrorMessage = ""
        errorData = ErrorData()
        // This parlayVM is the ContestProfileViewModel, used only for its processing-payment
        // dialog flag. getParlayBody uses PlaceParlayViewModel under the same name.
        val parlayVM = this.context?.getViewModel(ContestProfileViewModel::class.java)
        val homeVM = this.context?.getViewModel(HomeActivityViewModel::class.java)
        // The body is built before launching, so it captures the selections as they are at call
        // time.
        val body = getParlayBody()
        // Runs in the view model's scope, so it ends when the view model is cleared.
        modelScope.launch {
            // When doWhenOnline yields null, the coroutine returns without sending a request. The
            // whenOffline lambda marks the home view model as offline and tags the action.
            val client = doWhenOnline(whenOffline = {
                homeVM?.internetConnection = false
                homeVM?.placeInternet = "createParlay"
            }) ?: return@launch
            val response = client.createParlay(body)
            // A null response skips result entirely, so loading and the processing dialog are left
            // unchanged.
            response?.result(
                this@CreateParlayViewModel, onSuccess = {
                    loading = false
                    it.data?.let { data ->
                        errorData = data
                    }
                    if (errorData.type == "parlay_created_limit_reached") {
                        showCreatedDialog = false
                        showLimitReachedDialog = true
                    } else {
                        AdjustTrack.trackEvent("6b9o25")
                        showCreatedDialog = true
                        showLimitReachedDialog = false
                    }
                    parlayVM?.showProcessingPaymentDialog = false
                    homeVM?.internetConnection = true
                },
                onError = { networkErrRes ->
                    loading = false
                    parlayVM?.showProcessingPaymentDialog = false
                    if (networkErrRes != null) {
                        // These checks are not chained with else. For example, a 403 whose data
                        // type is "insufficient_funds" sets both showQuickPurchase and
                        // showErrorDialog.
                        networkErrRes.exception?.let {
                            if (it.contains("Entry Limit Reached")) {
                                showCreatedDialog = false
                                showLimitReachedDialog = true
                            }
                        }

                    }
                    if (networkErrRes != null) {
                        networkErrRes.message?.let {
                            // The match is case-insensitive, so "Event Started" matches. The
                            // message is stored with its original casing.
                            if (it.lowercase().contains("started")) {

                                dialogErrorMessage = it
                                showStartedEventDialog = true
                            }
                        }

                    }


                    networkErrRes?.data?.let {
                        errorData = it
                        when (it.type) {
                            "insufficient_funds" -> {
                                showQuickPurchase = true
                            }

                            "parlay_created_limit_reached" -> {
                                showCreatedDialog = false
                                showLimitReachedDialog = true
                            }
                        }
                    }

                    networkErrRes?.type?.let {
                        if (it == "red_block") {

                            // For "red_block" errors, the dialog text comes from message(),
                            // replacing any text the started check stored.
                            dialogErrorMessage = networkErrRes.message()

                            showFYIDialog = false
                            showErrorDialog = true
                        }
                    }
                    networkErrRes?.let {
                        // A 403 always shows the error dialog. A 402 shows it only when the
                        // message contains "tickets" in any case. The last assignment to
                        // dialogErrorMessage wins.
                        if (it.status == 403) {
                            dialogErrorMessage = it.message()

                            showFYIDialog = false
                            showErrorDialog = true
                        } else if (it.status == 402) {
                            if (it.message.lowercase().contains("tickets")) {

                                dialogErrorMessage = it.message()

                                showFYIDialog = false
                                showErrorDialog = true
                            }


                        }
                    }

                })
        }


    }

    /**
     * prepare the request body
     */
    private fun getParlayBody(): CreateParlayBody {
        // PlaceParlayViewModel supplies the contest id. If it is missing, contest_parlay falls
        // back to 0.
        val parlayVM = this.context?.getViewModel(PlaceParlayViewModel::class.java)
        val depositVM = this.context?.getViewModel(DepositViewModel::class.java)
        val locationVm = this.context?.getViewModel(LocationViewModel::class.java)
        val selectionIds: ArrayList<Int> = ArrayList()
        this.context?.getViewModel(PickSelectionViewModel::class.java)?.let {
            // Only holders whose selectedStroke is true contribute ids.
            val viewHolders = it.viewHolders.filter { holder -> holder.selectedStroke }
            viewHolders.forEach {

                // A selected bet option adds its own id and its sub-options are skipped. Otherwise
                // each selected sub-option is added. For example, option 5 selected adds only 5,
                // while unselected option 6 with sub-options 7 and 8 selected adds 7 and 8. Null
                // ids are dropped.
                it.eventMarket.bet_options.forEach { betOption ->
                    if (betOption.selectedOption) {
                        betOption.id?.let { id -> selectionIds.add(id) }
                    } else {
                        betOption.options.filter { item -> item.selectedOption }.forEach { subOption ->
                            subOption.id?.let { id -> selectionIds.add(id) }
                        }
                    }
                }

            }
        }
        // use_entry_tickets is sent as the string "on" or "off", taken from freeParlayChecked.
        return CreateParlayBody(
            contest_parlay = parlayVM?.parlayContest?.id ?: 0,
            selections = selectionIds,
            use_entry_tickets = if (freeParlayChecked) "on" else "off",
            attachedDeposit = if (depositVM == null || depositVM.selectedRecent == -1) {
                // No deposit is attached when DepositViewModel is absent or selectedRecent is -1.
                // Otherwise its transactionId is sent.
                null
            } else {
                depositVM.transactionId
            },
            geo = locationVm?.lastGeoLocation
        )
    }

    fun backTimer() {
        // Clearing the flag means a stop requested before this call no longer applies to the new
        // timer.
        stopBackTimer = false
        // 600000 ms is ten minutes; a task still pending from an earlier call is removed first, so
        // only the latest call's timer can pop back.
        handler.removeCallbacks(checkParlayTask)
        handler.postDelayed(checkParlayTask, 600000)
    }
}
