/*
 * Renders the buzz details screen for the back-stack entry's "id" argument, together with a
 * comment id.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.buzz.details.BuzzDetails

@Composable
internal fun BuzzChatDestination(
    scope: AnimatedContentScope,
    it: NavBackStackEntry,
) {
    val args = it.arguments
    // A missing bundle or missing key both give "0", so BuzzDetails gets a non-null comment id.
    val commentId = args?.getString("commentId") ?: "0"

    // Without an "id" argument nothing is drawn.
    it.arguments?.getString("id")?.let { id ->
        BuzzDetails(
            id,
            commentId
        )
    }
}
