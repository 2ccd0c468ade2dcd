package com.evrerio.us.ui.components.chat.compose_chat.elements

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow

/** Calls [loadMore] each time the last item of the list comes into view. */
@Composable
fun LazyListState.OnBottomReached(loadMore: () -> Unit) {
    // The running collector always calls the latest lambda without restarting.
    val currentLoadMore by rememberUpdatedState(loadMore)
    // Recomputed on every layout change, but readers are told only when the true/false value
    // flips.
    val reachedBottom = remember(this) {
        derivedStateOf {
            // An empty list never counts as reached, so it never loads.
            val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull() ?: return@derivedStateOf false
            lastVisible.index == layoutInfo.totalItemsCount - 1
        }
    }
    LaunchedEffect(reachedBottom) {
        // snapshotFlow skips repeated equal values, so loadMore runs once each time the value
        // turns true. A list that fits entirely on screen triggers it once at start.
        snapshotFlow { reachedBottom.value }.collect { if (it) currentLoadMore() }
    }
}

/** The same as [LazyListState.OnBottomReached], with the list state passed as [state]. */
@Composable
@JvmName("OnBottomReachedOfState")
fun OnBottomReached(state: LazyListState, loadMore: () -> Unit) {
    // The @JvmName is needed because this and the extension compile to the same JVM signature,
    // since the receiver becomes the first parameter.
    state.OnBottomReached(loadMore)
}
