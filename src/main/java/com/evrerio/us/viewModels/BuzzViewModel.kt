/*
 * Keeps the state behind the buzz feed and buzz detail screens and fetches it through ApiClient.
 * Each fetch launches its own coroutine on the main dispatcher, asks doWhenOnline for the client
 * and stops if that yields null. Successful lists become BuzzItemViewHolder entries in
 * viewHolderList, deduplicated by buzz id, and itemsLoaded is copied from the list's size.
 * nextPageUrl carries the cursor from a first page into loadNextPage, and scrollToLastClickedItem
 * keeps paging until the remembered item index is loaded before it scrolls. Compose-observed
 * fields such as emptyState, itemsLoaded and viewHolderLoadedKey tell the UI when each step has
 * finished.
 */
package com.evrerio.us.viewModels

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.isOnline
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.legacy.databinding.ActivityBuzzDetailBinding
import com.evrerio.us.models.buzz.Buzz
import com.evrerio.us.models.buzz.ReactionResponse
import com.evrerio.us.models.buzz.VotePollBody
import com.evrerio.us.models.response.NetworkErrorResponse
import com.evrerio.us.models.response.buzz.BuzzResponse
import com.evrerio.us.models.response.buzz.BuzzSingleResponse
import com.evrerio.us.ui.buzz.details.initBuzz
import com.evrerio.us.ui.buzz.model_holder.BuzzItemViewHolder
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus

/**
 * Hilt builds it with the injected client, preferences and event bus, which are handed to
 * WannaAbstractViewModel; the no-argument constructor passes null for all three.
 */
@HiltViewModel
class BuzzViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper?,
    eventBus: EventBus?
) : WannaAbstractViewModel(api, prefs, eventBus) {

    val buzzes = mutableListOf<Buzz>()
    var singleBuzz: Buzz? = null
    /**
     * Mirrors viewHolderList.size after each successful load and is reset to 0 by clear() or an
     * empty first page; scrollToLastClickedItem compares itemClickedIndex against it.
     */
    var itemsLoaded by mutableIntStateOf(0)
    var emptyState by mutableStateOf(false)
    /**
     * Cursor read by loadNextPage; an empty string means there is no further page.
     */
    private var nextPageUrl =""
    private var lastItemSeen = 0
    var loadBuzz by mutableIntStateOf(0)
    var numComments by mutableIntStateOf(0)
    var showFullImage by mutableStateOf(false)
    private var buzzListKey by mutableIntStateOf(0)
    var bindingAvailable by mutableStateOf(false)
    var binding: ActivityBuzzDetailBinding? = null
    var buzzAux = ""
    var viewHolderSelected: BuzzItemViewHolder? = null
    private val scrollState = mutableStateOf(ScrollState(0))
    var viewHolderList: MutableList<BuzzItemViewHolder> = mutableListOf()
    var bindingLoadedKey by mutableStateOf(false)
    var viewHolderLoadedKey by mutableStateOf(false)
    /**
     * Treated as one-based by scrollToLastClickedItem: 0 means no item to return to, and a value n
     * scrolls to n - 1.
     */
    var itemClickedIndex = 0
    var isRefreshing  by mutableStateOf(false)

    override fun reset() {
    }

    override fun initViewModel() {
    }

    constructor() : this(null, null, null)

    /**
     * Reloads the main feed without emptying viewHolderList first, so createNewViewHolder keeps
     * holders whose ids are already present and appends only new ones. With isPull true the
     * loading flag is left untouched. A non-200 status only hides the loader and calls neither
     * callback.
     */
    fun getBuzz(onSuccess: (BuzzResponse) -> Unit, onError: (error: NetworkErrorResponse) -> Unit, isPull:Boolean) {

        // Refreshes the user balance alongside the feed, using user id 0 when prefs is null or has
        // no id.
        context?.getViewModel(UserProfileViewModel::class.java)?.getUserBalance(prefs?.userID ?: 0)

        if (!isPull) {
            setLoading(true)
        }
        emptyState = false
        val job = SupervisorJob()
        // Each call creates a new scope with its own SupervisorJob, so this coroutine is not bound
        // to any view model scope.
        CoroutineScope(Dispatchers.Main + job).launch {
            // The block given to doWhenOnline hides the loader and sets internetConnection false
            // on the home view model with placeInternet "buzz"; a null result ends the coroutine
            // before any request is made.
            val api = doWhenOnline {
                setLoading(false)
                context?.getViewModel(HomeActivityViewModel::class.java)?.let {
                    it.placeInternet = "buzz"
                    it.internetConnection = false
                }

            } ?: return@launch
            api.getBuzz()?.let {
                it.result(this@BuzzViewModel, onSuccess = {  buzzResponse ->
                    if(buzzResponse.status == 200){
                        buzzes.clear()
                        onSuccess.invoke(buzzResponse)
                        if (buzzResponse.buzz.isEmpty()) {
                            itemsLoaded = 0
                            emptyState = true
                        } else {
                            emptyState = false
                            // A response without a next link clears the earlier cursor, so no
                            // further page is asked for.
                            nextPageUrl = buzzResponse.next ?: ""
                            buzzResponse.buzz.map {
                                createNewViewHolder(it)
                            }
                            // Uses the holder count rather than the response size because
                            // duplicates are skipped: a page of 10 buzzes with 3 ids already held
                            // adds only 7 holders.
                            this@BuzzViewModel.itemsLoaded = this@BuzzViewModel.viewHolderList.size
                            // Bumping this key lets observers of buzzListKey recompose after the
                            // holder list changes.
                            buzzListKey++
                            scrollToLastClickedItem()
                        }
                    }
                    setLoading(false)
                }, onError =  { errorResponse -> setLoading(false)
                    println("error buzz $errorResponse")
                    onError.invoke(errorResponse)
                })
            }
        }
    }

    /**
     * Fetches one buzz by id; the caller's onSuccess runs only for status 200, and any other
     * status calls neither callback.
     */
    fun getIndividualBuzz(id:Int, onSuccess: (BuzzSingleResponse) -> Unit, onError: (error: NetworkErrorResponse) -> Unit) {
        val job = SupervisorJob()
        CoroutineScope(Dispatchers.Main + job).launch {
            val api = doWhenOnline() ?: return@launch

            api.getContent(id)?.let {
                it.result(this@BuzzViewModel, onSuccess = {  buzzResponse ->
                    if(buzzResponse.status == 200){
                        onSuccess.invoke(buzzResponse)
                    }
                }, onError =  { errorResponse ->
                    println("single error buzz $errorResponse")
                    onError.invoke(errorResponse)
                })
            }
        }

    }

    /**
     * Loads buzzes for a reaction and id into a fresh list. clear() runs before the request, so
     * the holder list and the cursor are already empty even if the call fails or never starts.
     * Unlike getBuzz, onSuccess runs before buzzes is cleared, and no scroll to the clicked item
     * follows.
     */
    fun getReactionUserType(reaction: String, id: Int, onSuccess: (BuzzResponse) -> Unit, onError: (error: NetworkErrorResponse) -> Unit, isPull:Boolean) {
        if (!isPull) {
            setLoading(true)
        }
        clear()
        val job = SupervisorJob()
        CoroutineScope(Dispatchers.Main + job).launch {
            val api = doWhenOnline() ?: return@launch

            api.getReactionUserType(reaction, id)?.let {
                it.result(this@BuzzViewModel, onSuccess = {  buzzResponse ->
                    if(buzzResponse.status == 200){
                        onSuccess.invoke(buzzResponse)
                        buzzes.clear()
                        if (buzzResponse.buzz.isEmpty()) {
                            itemsLoaded = 0
                            emptyState = true
                        } else {
                            emptyState = false
                            // Because clear() has already emptied the cursor, a response without
                            // next leaves nextPageUrl empty.
                            buzzResponse.next?.let { next ->
                                nextPageUrl = next
                            }
                            buzzResponse.buzz.map {
                                createNewViewHolder(it)
                            }
                            this@BuzzViewModel.itemsLoaded = this@BuzzViewModel.viewHolderList.size
                            buzzListKey++
                        }
                    }
                    setLoading(false)
                }, onError =  { errorResponse -> setLoading(false)
                    onError.invoke(errorResponse)
                })
            }
        }
    }

    /**
     * Same flow as getReactionUserType for comment reactions, except that the loading flag is
     * always raised because there is no isPull option.
     */
    fun getReactionComment(id: Int, onSuccess: (BuzzResponse) -> Unit, onError: (error: NetworkErrorResponse) -> Unit) {
        setLoading(true)
        clear()
        val job = SupervisorJob()
        CoroutineScope(Dispatchers.Main + job).launch {
            val api = doWhenOnline() ?: return@launch

            api.getReactionUserComment(id)?.let {
                it.result(this@BuzzViewModel, onSuccess = {  buzzResponse ->
                    if(buzzResponse.status == 200){
                        onSuccess.invoke(buzzResponse)
                        buzzes.clear()
                        if (buzzResponse.buzz.isEmpty()) {
                            itemsLoaded = 0
                            emptyState = true
                        } else {
                            emptyState = false
                            buzzResponse.next?.let { next ->
                                nextPageUrl = next
                            }
                            buzzResponse.buzz.map {
                                createNewViewHolder(it)
                            }
                            this@BuzzViewModel.itemsLoaded = this@BuzzViewModel.viewHolderList.size
                            buzzListKey++
                        }
                    }
                    setLoading(false)
                }, onError =  { errorResponse -> setLoading(false)
                    onError.invoke(errorResponse)
                })
            }
        }
    }


    /**
     * Votar en la encuesta
     *
     * @param idPoll el id de la encuesta.
     * @param idOptionPoll el id de la respuesta seleccionada.
     * @param onSuccess Función de devolución de llamada que se invoca con una instancia de [ReactionResponse] en caso de éxito.
     * @param onError Función de devolución de llamada que se invoca con una instancia de [NetworkErrorResponse] en caso de error.
     */
    fun votePoll(
        idPoll: Int, idOptionPoll: Int, onSuccess: (ReactionResponse) -> Unit, onError: (error: NetworkErrorResponse) -> Unit
    ) {
        val job = SupervisorJob()
        CoroutineScope(Dispatchers.Main + job).launch {
            val api = doWhenOnline() ?: return@launch
            api.votePoll(VotePollBody(idPoll, idOptionPoll))?.let {
                // Only a 200 status reaches onSuccess; other statuses complete without calling
                // either callback.
                it.result(this@BuzzViewModel, onSuccess = { buzzResponse -> if(buzzResponse.status == 200){ onSuccess.invoke(buzzResponse) }}, onError = { errorResponse -> onError.invoke(errorResponse) })
            }
        }
    }

    fun loadNextPage() {
        // An empty nextPageUrl marks the last page; clear() and a final page without a next link
        // both leave it empty, so no request is made.
        if (nextPageUrl.isNotEmpty()) {
            val job = SupervisorJob()
            CoroutineScope(Dispatchers.Main + job).launch {

                val api = doWhenOnline() ?: return@launch

                api.getBuzzNextPage(nextPageUrl)?.let {
                    // Only onSuccess is supplied to result, with no status check: every successful
                    // result appends its new holders, refreshes itemsLoaded and moves the cursor.
                    // The trailing scrollToLastClickedItem can call loadNextPage again, so pages
                    // keep loading until the clicked index is covered or the cursor runs out.
                    it.result(this@BuzzViewModel, onSuccess = {  buzzResponse ->
                        buzzResponse.buzz.map {
                            createNewViewHolder(it)
                        }
                        itemsLoaded = viewHolderList.size
                        nextPageUrl = if (buzzResponse.next.isNullOrEmpty()) {
                            ""
                        } else {
                            buzzResponse.next ?: ""
                        }
                        scrollToLastClickedItem()
                    })
                }
            }
        }
    }


    /**
     * Pages forward until the clicked item is loaded, then scrolls. With pages of 20 and
     * itemClickedIndex 45, the counts 20 and 40 are below 45, so two more pages load; at 60 it
     * calls scrollTo(44). If the cursor is empty first, loadNextPage does nothing and no scroll
     * happens. scrollTo is a suspend function, so runBlocking waits for it on the calling thread.
     */
    private fun scrollToLastClickedItem() {
        if (itemClickedIndex > itemsLoaded)
            loadNextPage()
        else {
            if (itemClickedIndex != 0) {
                runBlocking {
                    scrollState.value.scrollTo(itemClickedIndex-1)
                }
            }
        }
    }

    /**
     * Resets the list state and the cursor; itemClickedIndex, buzzListKey and the selected holder
     * are left as they are.
     */
    private fun clear() {
        buzzes.clear()
        viewHolderList.clear()
        itemsLoaded = 0
        nextPageUrl = ""
        lastItemSeen = 0
        emptyState = false
    }

    private fun createNewViewHolder(buzzItem: Buzz) {
        // Duplicate ids are dropped, so a reloaded or overlapping page does not add a second
        // holder for the same buzz.
        if (viewHolderList.any { it.buzz.id == buzzItem.id }) return
        // The index is the holder's position in the list: adding to an empty list gives 0, and
        // adding to a list of three gives 3.
        val index = viewHolderList.size
        val viewHolderItem = BuzzItemViewHolder(this, buzzItem, index)
        viewHolderList.add(viewHolderItem)
    }

    // Selects an already loaded view holder, or fetches the buzz by id and builds one.
    fun getOrCreateViewHolder(buzzId:String) {
        // Matches by comparing the string with the buzz's numeric id as text, so "42" matches id
        // 42 but "042" does not.
        if (viewHolderList.any { it.buzz.id.toString() == buzzId }) {
            viewHolderList.find { it.buzz.id.toString() == buzzId }?.let { vh ->
                viewHolderSelected = vh
                vh.initBuzzCard()
                viewHolderLoadedKey = true
                // When the device is online, the home view model is marked as connected. If its
                // placeInternet is "chatBuzz", the delay helper is called with 1000, and its block
                // clears the home loader and rebuilds the detail view with initBuzz using the
                // current binding.
                if(context != null){
                    if (context!!.isOnline()) {
                        context?.getViewModel(HomeActivityViewModel::class.java)?.let { homeVM ->
                            homeVM.internetConnection = true
                            if(homeVM.placeInternet == "chatBuzz"){
                                viewHolderSelected?.let { holder ->
                                    context?.let { ctx ->
                                        delay(1000) {
                                            homeVM.setLoading(false)
                                            initBuzz(holder.buzz, ctx, null, binding)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }else{
            // The id must parse as an Int, since toInt throws NumberFormatException otherwise. The
            // fetched holder gets index 0 and is selected without joining viewHolderList. onError
            // is empty, so a failed fetch leaves the previous selection in place.
            getIndividualBuzz(buzzId.toInt(), onSuccess = { response ->
                viewHolderSelected = BuzzItemViewHolder(this, response.buzz, 0)
                viewHolderSelected?.initBuzzCard()
                viewHolderLoadedKey = true
                context?.getViewModel(HomeActivityViewModel::class.java)?.internetConnection = true
            }, onError = {

            })
        }
    }
}
