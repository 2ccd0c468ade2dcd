/*
 * Shows the global search layout for this navigation destination, building it without any route
 * arguments from the entry.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.components.search.GlobalSearchLayout

@Composable
internal fun GlobalSearchDestination(
    scope: AnimatedContentScope,
    it: NavBackStackEntry,
) = GlobalSearchLayout()
