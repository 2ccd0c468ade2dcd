package com.evrerio.us.viewModels

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.getViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.response.InAppPopup
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The server's in-app popups. A screen names the point it reached by a slug: set [slug] (GetPopups
 * loads it) or call [loadSpecificPopup] / [loadPopup], whose action runs once the popup is closed,
 * or at once when there is none. PopupMessage shows [popup].
 */
@HiltViewModel
class InAppPopupViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    constructor() : this(null)

    /** The popup on screen; null when none is. */
    var popup by mutableStateOf<InAppPopup?>(null)

    private var onClosed: (() -> Unit)? = null

    /**
     * Asks the server for the popup of [slug]. Offline, on an error, with nothing to show or while
     * another popup is open, [onDone] runs at once; otherwise when the popup is closed.
     */
    fun load(slug: String, parameters: Map<String, String>, onDone: () -> Unit) {
        modelScope.launch {
            val client = doWhenOnline()
            // While a popup is open the server is not asked; the null response makes onDone run at
            // once.
            val response = if (popup == null) client?.getInAppPopups(slug, parameters) else null
            if (response == null) {
                onDone()
                return@launch
            }
            response.result(this@InAppPopupViewModel, onSuccess = {
                val first = it.data.firstOrNull()
                if (first == null || popup != null) {
                    onDone()
                } else {
                    // The action is stored before the popup shows, so close finds it.
                    onClosed = onDone
                    popup = first
                }
            }, onError = {
                onDone()
            })
        }
    }

    /** Hides the popup and runs the action that waited for it. */
    fun close() {
        popup = null
        // Taken and cleared before it runs, so an action that loads the next popup keeps its own
        // onClosed, and a second close runs nothing.
        val action = onClosed
        onClosed = null
        action?.invoke()
    }

    companion object {
        /** The slug GetPopups loads next; it clears it once taken. */
        var slug by mutableStateOf("")

        /** Set once GetPopups has taken its first slug in this run of the app. */
        var initialLoad = false

        fun loadSpecificPopup(
            slug: String,
            parameters: Map<String, String>,
            context: Context,
            action: () -> Unit
        ) {
            context.getViewModel(InAppPopupViewModel::class.java).load(slug, parameters, action)
        }

        /**
         * loadSpecificPopup with no parameters.
         */
        fun loadPopup(slug: String, context: Context, onDone: () -> Unit) {
            loadSpecificPopup(slug, emptyMap(), context, onDone)
        }
    }
}
