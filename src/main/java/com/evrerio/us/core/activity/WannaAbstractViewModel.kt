package com.evrerio.us.core.activity

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrerio.us.core.context.isOnline
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Base of the screen models; [context] is filled in by the activity when the model is fetched, so
 * it is null before that.
 */
abstract class WannaAbstractViewModel(
    private val apiClient: ApiClient?,
    prefsWrapper: PrefsWrapper?,
    val eventBus: EventBus?
) : ViewModel() {

    val prefs: PrefsWrapper? = prefsWrapper

    /** The activity whose store holds this model, set by [WannaAbstractActivity.getViewModel]. */
    var context: WannaAbstractActivity? = null

    /**
     * This model's own flag. Its JVM setter is named setLoading, which is why the overlay setter
     * below is renamed setOverlayLoading.
     */
    var loading by mutableStateOf(false)

    /** Shows or hides the loading overlay of this model's activity (its home view model's [loading]). */
    @JvmName("setOverlayLoading")
    fun setLoading(value: Boolean) {
        // Does nothing while context is null. Otherwise the provider returns the home model from
        // this activity's store, creating it there if absent.
        context?.getViewModel(HomeActivityViewModel::class.java)?.loading = value
    }

    var backTransition by mutableStateOf(false)

    /**
     * Cancelled when the model is cleared, which also ends every load.
     */
    val modelScope: CoroutineScope get() = viewModelScope

    /**
     * Not tied to the model's clearing. SupervisorJob keeps one failed child from cancelling the
     * others.
     */
    val extraModelScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Starts at 0, so the first tap always passes.
     */
    private var lastClick = 0L

    /** The client while the device is online; offline, runs [whenOffline] and gives null. */
    fun doWhenOnline(whenOffline: (() -> Unit)? = null): ApiClient? {
        // A null context counts as offline.
        if (context?.isOnline() != true) {
            whenOffline?.invoke()
            return null
        }
        return apiClient
    }

    /**
     * Online-only run, with no offline callback.
     */
    inline fun isOnline(block: () -> Unit) {
        if (context?.isOnline() == true) block()
    }

    /** Runs [block] in this model's scope, with the loading overlay while [showSpinner]. */
    fun load(showSpinner: Boolean = true, block: suspend () -> Unit) {
        // The spinner here is this model's own [loading], not the overlay.
        modelScope.launch {
            if (showSpinner) loading = true
            try {
                block()
            } finally {
                // In finally, so the spinner also stops when [block] throws or the coroutine is
                // cancelled.
                if (showSpinner) loading = false
            }
        }
    }

    fun delay(millis: Long = 300, action: () -> Unit) {
        // Posted on the main thread and not removed when the model is cleared.
        Handler(Looper.getMainLooper()).postDelayed(action, millis)
    }

    /** Ignores a second tap that comes within a second of the last one. */
    fun clickOnce(action: () -> Unit) {
        // Wall clock. If it is set back, taps are ignored until it passes the stored time plus
        // 1000 ms again.
        val now = System.currentTimeMillis()
        if (now - lastClick < 1000) return
        lastClick = now
        action()
    }

    fun navigate(route: Route) {
        context?.navigate(route)
    }

    fun hideKeyboard() {
        context?.hideKeyboard()
    }

    fun <T : WannaAbstractViewModel> getVM(cls: Class<T>): T? = context?.getViewModel(cls)

    open fun initViewModel() {}

    open fun reset() {}
}
