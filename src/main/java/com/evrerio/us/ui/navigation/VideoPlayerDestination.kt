/*
 * Shows the video player for this navigation destination, building it without any route arguments
 * from the entry.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.how_to_play.VideoPlayer

@Composable
internal fun VideoPlayerDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) = VideoPlayer()
