/*
 * Builds the buzz screen as a Compose column with a header, a panel of filter pills inflated from
 * a view binding, and a pull-to-refresh list of items held by BuzzViewModel. Pill click handlers
 * store the chosen filter in static fields on UtilsBuzz (currentBuzzState and
 * currentBuzzReactions), load data through UtilsBuzz or ReactionsApi, and log a filter event.
 * Pull-to-refresh passes the binding and currentBuzzState to refreshBuzz, and reaching the list
 * bottom asks the view model for the next page. After the binding block sets bindingAvailable, a
 * final effect clicks the feed pill, so the first load runs through the same path as a user tap.
 */
package com.evrerio.us.ui.buzz

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import coil.load
import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.legacy.R
import com.evrerio.us.legacy.databinding.BuzzFragmentBinding
import com.evrerio.us.ui.buzz.utils.BuzzUtils
import com.evrerio.us.ui.buzz.utils.ReactionsApi
import com.evrerio.us.ui.buzz.utils.UtilsBuzz
import com.evrerio.us.ui.components.bars.SectionHeader
import com.evrerio.us.ui.components.chat.compose_chat.elements.OnBottomReached
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.extensions.BUZZ_LOBBY_FILTERED
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.resources.grayHomeBackground
import com.evrerio.us.utils.AdjustTrack
import com.evrerio.us.viewModels.BuzzViewModel
import com.evrerio.us.viewModels.InAppPopupViewModel
import com.evrerio.us.viewModels.buzz.refreshBuzz

@Composable
fun BuzzSection() {

    val context = LocalContext.current
    // Turns the lifecycle into observable state, so the effect below restarts on each lifecycle
    // transition.
    val lifeCycleState = LocalLifecycleOwner.current.lifecycle.currentStateAsState()

    val vmBuzz = getVM(vmClazz = BuzzViewModel::class.java)

    LaunchedEffect(lifeCycleState.value) {
        when (lifeCycleState.value) {
            // Runs on every return to RESUMED, not only on first entry; the cast requires the
            // hosting context to be a WannaAbstractActivity, otherwise it throws
            // ClassCastException.
            Lifecycle.State.RESUMED -> {
                (context as WannaAbstractActivity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                AdjustTrack.trackEvent("b1d5jv")
            }

            // Other states need no work; they are listed only so every state is named.
            Lifecycle.State.CREATED,
            Lifecycle.State.INITIALIZED,
            Lifecycle.State.DESTROYED,
            Lifecycle.State.STARTED -> {

            }
        }
    }

    // Captured by the click handlers and the refresh callback; it stays null until the
    // AndroidViewBinding update block below first runs.
    var binding: BuzzFragmentBinding? = null
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = grayHomeBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        SectionHeader(
            title = stringResource(com.evrerio.us.core.R.string.buzz).uppercase(),
            subtitle = stringResource(com.evrerio.us.core.R.string.news_from_wanna)
        )

        // The update block runs after inflation and can run again on recomposition;
        // setOnClickListener replaces any earlier listener, so handlers are not stacked.
        AndroidViewBinding(
            factory = BuzzFragmentBinding::inflate,
            modifier = Modifier.wrapContentHeight()
        ) {
            // Assigned before any listener is set, so the binding!! uses inside the handlers find
            // it set.
            binding = this
            val utilsBuzz = UtilsBuzz(context)

            //setting eye icon
            imgEyeBuzz.load(
                data = ContextCompat.getDrawable(context, R.drawable.eye)
            )

            tvFeedBuzz.setOnClickListener {
                // The active pill is disabled so it cannot be tapped again, and the other pill is
                // re-enabled.
                tvFeedBuzz.isEnabled = false
                tvReactionsBuzz.isEnabled = true

                utilsBuzz.hideEmptyElements(binding!!)
                utilsBuzz.setActivePill(tvFeedBuzz)
                utilsBuzz.setInactivePill(tvReactionsBuzz)

                utilsBuzz.getBuzz(vmBuzz, binding, false)

                // State codes used by refresh: 0 feed, 2 likes, 3 dislikes, 4 comments.
                UtilsBuzz.currentBuzzState = 0

                vmBuzz.trackFirebaseEvent(
                    parameters = Bundle().also { bundle ->
                        bundle.putString(
                            "filter",
                            "feed"
                        )
                    },
                    nameEvent = BUZZ_LOBBY_FILTERED
                )

            }

            tvReactionsBuzz.setOnClickListener {

                // Restores the last reaction sub-filter. For example, if dislikes was last chosen,
                // currentBuzzReactions is 3, so the state becomes 3 and tvDislikes.performClick
                // reruns the Downvote request. For any other value, no sub-filter is clicked and
                // only the reactions bar is shown.
                UtilsBuzz.currentBuzzState = UtilsBuzz.currentBuzzReactions
                tvFeedBuzz.isEnabled = true
                tvReactionsBuzz.isEnabled = false
                utilsBuzz.setInactivePill(tvFeedBuzz)
                utilsBuzz.setActivePill(tvReactionsBuzz)

                clReactionsBar.visibility = View.VISIBLE

                when (UtilsBuzz.currentBuzzReactions) {
                    4 -> {
                        tvCommentsBuzz.performClick()
                    }

                    2 -> {
                        tvLikes.performClick()
                    }

                    3 -> {
                        tvDislikes.performClick()
                    }
                }
            }

            // The likes handler records code 2 in both static fields before it requests data, so a
            // refresh made during the request already uses the likes state.
            tvLikes.setOnClickListener {
                utilsBuzz.hideEmptyElements(binding!!)
                UtilsBuzz.currentBuzzReactions = 2
                UtilsBuzz.currentBuzzState = 2

                BuzzUtils.setFilterSelected(
                    btSelected = R.id.tvLikes,
                    binding = binding,
                    context = context
                )

                // The adapter is replaced only when the response arrives; the trailing false is
                // passed positionally to getReactionType.
                ReactionsApi().getReactionType(type = "Upvote", vm = vmBuzz, onResponse = { reactionsResp ->
                    utilsBuzz.setAdapterBuzz(
                        binding = binding!!,
                        listBuzz = reactionsResp.buzz
                    )
                }, false
                )

                vmBuzz.trackFirebaseEvent(
                    parameters = Bundle().also { bundle ->
                        bundle.putString(
                            "filter",
                            "reactions"
                        )
                        bundle.putString(
                            "sub-filter",
                            "like"
                        )
                    },
                    nameEvent = BUZZ_LOBBY_FILTERED
                )
            }

            // The dislikes handler stores its code 3 only after the request starts; the response
            // callback does not read these fields.
            tvDislikes.setOnClickListener {
                utilsBuzz.hideEmptyElements(binding!!)
                BuzzUtils.setFilterSelected(
                    btSelected = R.id.tvDislikes,
                    binding = binding,
                    context = context
                )

                ReactionsApi().getReactionType(type = "Downvote", vm = vmBuzz, onResponse = { reactionsResp ->
                    utilsBuzz.setAdapterBuzz(
                        binding = binding!!,
                        listBuzz = reactionsResp.buzz
                    )
                }, false
                )

                UtilsBuzz.currentBuzzReactions = 3
                UtilsBuzz.currentBuzzState = 3

                vmBuzz.trackFirebaseEvent(
                    parameters = Bundle().also { bundle ->
                        bundle.putString(
                            "filter",
                            "reactions"
                        )
                        bundle.putString(
                            "sub-filter",
                            "dislikes"
                        )
                    },
                    nameEvent = BUZZ_LOBBY_FILTERED
                )
            }

            // The comments handler records code 4 and uses getReactionComment, which takes no
            // reaction type; its callback creates a new UtilsBuzz to set the adapter.
            tvCommentsBuzz.setOnClickListener {
                utilsBuzz.hideEmptyElements(binding!!)
                UtilsBuzz.currentBuzzReactions = 4
                UtilsBuzz.currentBuzzState = 4

                BuzzUtils.setFilterSelected(
                    btSelected = R.id.tvCommentsBuzz,
                    binding = binding,
                    context = context
                )

                ReactionsApi().getReactionComment(vmBuzz, onResponse = { reactionsResp ->
                UtilsBuzz(context).setAdapterBuzz(
                    binding = binding!!,
                    listBuzz = reactionsResp.buzz
                )
                }
                )

                vmBuzz.trackFirebaseEvent(
                    parameters = Bundle().also { bundle ->
                        bundle.putString(
                            "filter",
                            "reactions"
                        )
                        bundle.putString(
                            "sub-filter",
                            "comments"
                        )
                    },
                    nameEvent = BUZZ_LOBBY_FILTERED
                )
            }

            //binding ready
            vmBuzz.bindingAvailable = true
        }


        // Both states are remembered across recompositions, so scroll position and the refresh
        // gesture survive redraws.
        val refreshState = rememberPullToRefreshState()
        val listState = rememberLazyListState()

        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // The indicator follows the view model's isRefreshing flag; a pull made before the
            // binding exists does nothing.
            PullToRefreshBox(
                isRefreshing = vmBuzz.isRefreshing,
                modifier = Modifier.align(Alignment.TopCenter),
                state = refreshState,
                contentAlignment = Alignment.Center,
                onRefresh = {
                    binding?.let { vmBuzz.refreshBuzz(it, UtilsBuzz.currentBuzzState) }
                }
            ) {
                LazyColumn(
                    modifier = Modifier
                        .background(color = grayHomeBackground)
                        .fillMaxSize(),
                    state = listState
                ) {

                    // One row per loaded item; each index reads viewHolderList, so that list must
                    // hold at least itemsLoaded entries once it is non-empty. While it is empty,
                    // each row draws nothing.
                    items(
                        count = vmBuzz.itemsLoaded

                    ) { index ->
                        if (vmBuzz.viewHolderList.isNotEmpty()) {
                            val vh = vmBuzz.viewHolderList[index]
                            ItemBuzz(viewHolder = vh)
                        }

                    }
                }
            }

            //Endless scroll
            listState.OnBottomReached {
                // Endless scroll: reaching the last visible item requests the next page from the
                // view model.
                vmBuzz.loadNextPage()
            }

            //set the in-app popup slug every time it is refreshed
            LaunchedEffect(vmBuzz.isRefreshing) {
                // Keyed on isRefreshing, so the slug is set on first composition and again each
                // time refreshing starts or stops.
                InAppPopupViewModel.slug = "general__buzz__enter"
            }
        }
        FullImageBuzz(
            vm = vmBuzz,
            {},
            isAdapter = false
        )
    }

    // Runs once with the initial flag value, when binding may still be null and the safe call
    // skips, and again when the binding block sets the flag to true; the click then loads the feed
    // and sets state 0.
    LaunchedEffect(vmBuzz.bindingAvailable) {
        binding?.tvFeedBuzz?.performClick()
    }
}
