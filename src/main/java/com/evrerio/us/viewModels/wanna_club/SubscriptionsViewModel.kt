package com.evrerio.us.viewModels.wanna_club

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.R
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.club.ClubPlan
import com.evrerio.us.models.club.ClubSubscription
import com.evrerio.us.models.club.SubscribeBody
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Compared against the status string of the membership the server returns.
 */
const val SUBSCRIPTION_ACTIVE = "active"
const val SUBSCRIPTION_PENDING = "pending"
const val SUBSCRIPTION_CANCELED = "canceled"

/**
 * The membership club: its plans and the user's membership as the server has it. Only a paid
 * ("active") membership counts; a membership whose payment is not confirmed stays "pending".
 */
@HiltViewModel
class SubscriptionsViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    constructor() : this(null)

    var subscription by mutableStateOf<ClubSubscription?>(null)

    var plans by mutableStateOf<List<ClubPlan>>(listOf())

    /** Id of the plan chosen on the options screen; 0 before any choice. */
    var selectedPlan by mutableIntStateOf(0)

    var message by mutableStateOf("")

    var showMessage by mutableStateOf(false)

    var showCancelDialog by mutableStateOf(false)

    /**
     * Only "active" counts; pending, canceled or no membership all give false.
     */
    fun isUserSubscribed(): Boolean = subscription?.status == SUBSCRIPTION_ACTIVE

    private fun show(text: String) {
        message = text
        showMessage = true
    }

    /** The signed-in user's membership; signed out there is none. */
    fun getSubscription() {
        if (prefs?.isSessionActive() != true) {
            // Cleared so a signed-out user is never shown an earlier membership.
            subscription = null
            return
        }
        modelScope.launch {
            val client = doWhenOnline() ?: return@launch
            client.getClubSubscription()?.result(this@SubscriptionsViewModel, onSuccess = {
                subscription = it.data
            })
        }
    }

    fun getPlans() {
        modelScope.launch {
            val client = doWhenOnline() ?: return@launch
            // Keeps a choice that is still listed; otherwise the first plan, or 0 when no plans
            // came back.
            client.getClubPlans()?.result(this@SubscriptionsViewModel, onSuccess = {
                plans = it.data
                if (plans.none { plan -> plan.id == selectedPlan }) selectedPlan = plans.firstOrNull()?.id ?: 0
            })
        }
    }

    /**
     * Asks to join with the chosen plan. The membership starts only once its payment is
     * confirmed; until then the server keeps it pending and so does this screen.
     */
    fun subscribe() {
        // 0 means no plan chosen, so no request is sent.
        if (selectedPlan == 0) return
        // Hidden first, so the message shown afterwards belongs to this attempt.
        showMessage = false
        load {
            val client = doWhenOnline(whenOffline = {
                show(context?.getString(R.string.toast_network_error).orEmpty())
            }) ?: return@load
            // The text follows the returned status: active gives the welcome, anything else the
            // payment-pending text.
            client.subscribeToClub(SubscribeBody(selectedPlan))?.result(this, onSuccess = {
                subscription = it.data
                show(
                    context?.getString(
                        if (isUserSubscribed()) R.string.club_welcome else R.string.club_payment_pending
                    ).orEmpty()
                )
            }, onError = {
                show(it.message())
            })
        }
    }

    fun cancelSubscription() {
        // The dialog closes before the request, whatever its outcome.
        showCancelDialog = false
        load {
            val client = doWhenOnline(whenOffline = {
                show(context?.getString(R.string.toast_network_error).orEmpty())
            }) ?: return@load
            client.cancelClubSubscription()?.result(this, onSuccess = {
                subscription = it.data
                show(context?.getString(R.string.club_canceled).orEmpty())
            }, onError = {
                show(it.message())
            })
        }
    }
}
