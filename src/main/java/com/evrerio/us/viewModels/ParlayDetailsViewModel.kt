package com.evrerio.us.viewModels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.ContestEntry
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

/** The details of one contest entry: the entry with its picks, and the entry's chat tab. */
@HiltViewModel
class ParlayDetailsViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    constructor() : this(null)

    var entryId: Int = 0

    var entry: ContestEntry? by mutableStateOf(null)

    /** 0 shows the picks, 1 the entry's chat. */
    var tab by mutableIntStateOf(0)

    var showPrizeDialog by mutableStateOf(false)

    var errorMessage by mutableStateOf("")

    /**
     * Opens entry [id]: on the chat tab with [goToChat]; with [openPopup] an item prize of the
     * entry is shown in a dialog once it has loaded.
     */
    fun initViewModel(id: Int, goToChat: Boolean, openPopup: Boolean) {
        // Another entry's details are not shown while this one loads.
        if (entryId != id) entry = null
        entryId = id
        tab = if (goToChat) 1 else 0
        // A prize dialog or error of the last entry is not carried over.
        showPrizeDialog = false
        errorMessage = ""
        loadEntry(openPopup)
    }

    /**
     * Loads entryId as set by initViewModel. On success without openPopup the prize dialog is
     * closed, so a reload never opens it.
     */
    fun loadEntry(openPopup: Boolean = false) {
        load(true) {
            // Offline, the home screen is marked offline with "parlayDetails" as the call to
            // retry.
            doWhenOnline(whenOffline = {
                context?.getViewModel<HomeActivityViewModel>()?.apply {
                    placeInternet = "parlayDetails"
                    internetConnection = false
                }
            })?.getEntryDetails(entryId)?.result(this, onSuccess = { body ->
                entry = body.data
                showPrizeDialog = openPopup && !body.data?.results?.prize?.item.isNullOrEmpty()
            }, onError = {
                errorMessage = it.message()
            })
        }
    }
}
