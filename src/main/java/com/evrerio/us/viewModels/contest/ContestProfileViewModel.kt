/*
 * Holds the state behind a contest profile screen with Leaderboard, Wannabees and Chat tabs:
 * Compose-observable flags and counters the UI reads, plus the last ContestEntryResponse cached
 * for each entry list. The two-argument initViewModel is the entry point; it records the contest
 * id, passes the starting pill to handlePillSelection, schedules chat setup, and runs
 * handlePillsDataLoad only after loadContestParlay calls back. setUserID picks the label of the
 * last pill. moveToPickSelection hands contest and leaderboard data to PlaceParlayActivity through
 * preferences. clearResponses and clearResults reset separate slices of state.
 */
package com.evrerio.us.viewModels.contest

import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.google.gson.Gson
import com.evrerio.us.core.R
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.parlay.ParlayPicksItemsSelected
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.core.preferences.savePrefsString
import com.evrerio.us.models.ContestEntry
import com.evrerio.us.models.ContestEntryResponse
import com.evrerio.us.models.PrizeResult
import com.evrerio.us.models.response.ErrorData
import com.evrerio.us.models.response.ParlayContest
import com.evrerio.us.models.ui.PillElement
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.components.chat.compose_chat.extension.handleMessages
import com.evrerio.us.ui.home.PlaceParlayActivity
import com.evrerio.us.viewModels.PickSelectionViewModel
import com.evrerio.us.viewModels.place_parlay.PlaceParlayViewModel

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import org.greenrobot.eventbus.EventBus

@HiltViewModel
class ContestProfileViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper?,
    eventBus: EventBus?
) : WannaAbstractViewModel(api, prefs, eventBus) {

    /**
     * Hilt uses the injected constructor; this no-argument one passes null for all three
     * dependencies, so every use of prefs must go through null-safe calls.
     */
    constructor() : this(
        null, null, null
    )

    var titleContestName by mutableStateOf("")
    /**
     * Plain field, not Compose state; reset replaces it with an empty instance and
     * moveToPickSelection serializes it.
     */
    var parlayContest: ParlayContest = ParlayContest()

    /**
     * Set to 2 when the matching hide-balloon preference is true and to 1 otherwise;
     * clearResponses puts both flags back to 1.
     */
    var bubbleVisible by mutableIntStateOf(1)
    var bubbleBustedVisible by mutableIntStateOf(1)

    /**
     * Last fetched response for each list; clearResults nulls all four, and moveToPickSelection
     * forwards the entries of leaderboardAllLastResponse.
     */
    var bustedLastResponse: ContestEntryResponse? = null
    var userEntriesLastResponse: ContestEntryResponse? = null
    var stillAliveLastResponse: ContestEntryResponse? = null
    var leaderboardAllLastResponse: ContestEntryResponse? = null

    var emptyState by mutableStateOf(false)
    var showPills by mutableStateOf(false)
    var alive by mutableStateOf(true)
    var myEntries by mutableStateOf(false)
    /**
     * Not Compose state, so changing this list does not by itself cause recomposition.
     */
    var entries: MutableList<ContestEntry> = mutableListOf()
    var itemsEntriesCount by mutableIntStateOf(0)
    var wannabePillSelected by mutableIntStateOf(0)
    var leaderboardPillSelected by mutableIntStateOf(0)

    var instructions by mutableStateOf(true)

    var forPopupsContestId: Int = 0

    var tab by mutableIntStateOf(0)

    var loadingAux: Boolean by mutableStateOf(true)
    var errorData: ErrorData? = ErrorData()
    var showContestClosedDialog by mutableStateOf(false)
    var showPendingPaymentDialog by mutableStateOf(false)
    var showItemPrizeDialog by mutableStateOf(false)
    var prizeResult: PrizeResult? = null
    var showMakeParlayBtn by mutableStateOf(true)
    var currentPill: ContestProfileScreenPills = ContestProfileScreenPills.LEADERBOARD_ALL
    var contestLoadFinished by mutableStateOf(false)
    var numComments by mutableIntStateOf(0)
    var showProcessingPaymentDialog by mutableStateOf(false)
    var showProcessingErrorDialog by mutableStateOf(false)
    var next: String = ""
    var userId: Int = 0
    var isFirstTimeOtherUser: Boolean = true

    var isComingFromProfile: Boolean = false

    var loadMyEntries: Boolean = true

    var fromNotification: Boolean = false

    var userOtherId: Int = 0
    var wentOtherProfile: Boolean = false
    var backFromEntry: Boolean = false

    var leaderboardRulesExpanded by mutableStateOf(true)

    //PILLS
    val pillsGroup: List<PillElement> = mutableListOf(
        PillElement("Still Alive"),
        PillElement("Busted"),
        PillElement(isSpacer = true),
        PillElement("My Entries")
    )

    /**
     * setLoadMyEntries rewrites the text of the last element in this group and in pillsGroup, so
     * the own-entries pill must stay last in both.
     */
    val leaderboardPillsGroup: List<PillElement> = mutableListOf(
        PillElement("All"),
        PillElement(isSpacer = true),
        PillElement("My Entries")
    )
    val contestProfileList: List<String> = listOf("Leaderboard", "Wannabees", "Chat")

    /**
     * Left empty; the screen has to call the overload that takes a contest id and pill.
     */
    override fun initViewModel() {
    }

    fun initViewModel(idContest: Int, initialPill: ContestProfileScreenPills) {
        forPopupsContestId = idContest
        handlePillSelection(initialPill)
        initChatContestProfile(idContest)
        loadContestParlay(idContest) {
            handlePillsDataLoad()
        }
        bubbleVisible = if (prefs?.getHideBalloon("WANNABEES_STILL_ALIVE") == true) 2 else 1
        bubbleBustedVisible = if (prefs?.getHideBalloon("WANNABEES_BUSTED") == true) 2 else 1
    }

    /**
     * Compares userId with the stored user id: a match gives the own-entries label and
     * loadMyEntries true, anything else the generic label and false. With no context, neither the
     * labels nor the flag change.
     */
    private fun setLoadMyEntries() {
        if (prefs != null && userId == prefs!!.userID) {
            context?.getString(R.string.my_entries)?.let {
                pillsGroup.last().text = it
                leaderboardPillsGroup.last().text = it
                loadMyEntries = true
            }
        } else {
            context?.getString(R.string.entries)?.let {
                pillsGroup.last().text = it
                leaderboardPillsGroup.last().text = it
                loadMyEntries = false
            }
        }
    }

    private fun initChatContestProfile(id: Int) {
        // Runs 900 ms later on the main thread, reading context at that point; if it is null by
        // then, chat is not started.
        Handler(Looper.getMainLooper()).postDelayed({
            val chatVM = context?.getViewModel(ChatViewModel::class.java)
            chatVM?.initViewModel("parlay", id)
            // Message handling is only attached when parlayMessagesJob is null after init, so a
            // second start does not register it twice.
            if (chatVM?.parlayMessagesJob == null) chatVM?.handleMessages()
        }, 900)
    }

    /**
     * Both JSON strings are saved before startActivity so the new activity finds them; with no
     * cached leaderboard response, Gson writes the string "null".
     */
    fun moveToPickSelection() {
        val intent = Intent(context, PlaceParlayActivity::class.java)

        val leaderboardEntries = leaderboardAllLastResponse?.data?.entries
        val parlayContestString = Gson().toJson(parlayContest)
        val leaderboardDataString = Gson().toJson(leaderboardEntries)
        context?.savePrefsString(
            parlayContestString,
            "parlayContestData"
        )
        context?.savePrefsString(
            leaderboardDataString,
            "leaderboardData"
        )
        context?.startActivity(intent)
    }

    /**
     * myEntries defaults to false, so a call without it also clears the flag.
     */
    fun scrollToPage(idx: Int, myEntries: Boolean = false) {
        this.myEntries = myEntries
        tab = idx
    }

    /**
     * Replaces PlaceParlayViewModel.selections, a value held on the class rather than on the
     * instance, and clears matchList on the instance.
     */
    override fun reset() {
        val vm = context?.getViewModel(PickSelectionViewModel::class.java)
        wannabePillSelected = 0
        vm?.viewHolders?.clear()
        parlayContest = ParlayContest()
        context?.getViewModel(PlaceParlayViewModel::class.java)?.apply {
            PlaceParlayViewModel.selections = ParlayPicksItemsSelected()
            matchList = null
        }
    }

    /**
     * userId must be set first, because setLoadMyEntries compares it with the stored user id.
     */
    fun setUserID(id: Int) {
        userId = id
        setLoadMyEntries()
    }

    /**
     * The current pill id is saved only when userId equals the stored user id; if prefs is null,
     * the comparison is false and nothing is saved.
     */
    fun clearResponses() {
        titleContestName = ""
        next = ""
        contestLoadFinished = false
        emptyState = false
        itemsEntriesCount = 0
        bubbleVisible = 1
        bubbleBustedVisible = 1
        if (userId == prefs?.userID) {
            prefs?.savedContestPill = currentPill.id.toString()
        }
    }

    /**
     * Leaves flags such as emptyState and itemsEntriesCount untouched; clearResponses resets
     * those.
     */
    fun clearResults() {
        entries.clear()
        backFromEntry = false
        bustedLastResponse = null
        userEntriesLastResponse = null
        stillAliveLastResponse = null
        leaderboardAllLastResponse = null
    }
}
