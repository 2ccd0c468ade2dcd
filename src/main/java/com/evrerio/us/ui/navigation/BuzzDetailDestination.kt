/*
 * Renders the buzz details screen for the back-stack entry's "id" argument, passing no comment id.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.buzz.details.BuzzDetails

@Composable
internal fun BuzzDetailDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    val args = backStackEntry.arguments
    // If the arguments bundle or its "id" key is absent, this destination draws nothing.
    args?.getString("id")?.let { id ->
        BuzzDetails(
            id
        )
    }
}
