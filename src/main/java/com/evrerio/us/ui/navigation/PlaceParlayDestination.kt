/*
 * Shows the place parlay screen for this navigation destination, building it without any route
 * arguments.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.parlay.PlaceParlay

@Composable
internal fun PlaceParlayDestination(
    scope: AnimatedContentScope,
    it: NavBackStackEntry,
) = PlaceParlay()
