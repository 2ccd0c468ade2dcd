package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.settings.ChangeEmail

/**
 * Destination body for changing email; it takes no route arguments.
 */
@Composable
internal fun EmailChangeDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) = ChangeEmail()
