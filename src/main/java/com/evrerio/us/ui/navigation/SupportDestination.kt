/*
 * Shows the support screen for this navigation destination, building it without any route
 * arguments.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.support.Support

@Composable
internal fun SupportDestination(
    scope: AnimatedContentScope,
    it: NavBackStackEntry,
) = Support()
