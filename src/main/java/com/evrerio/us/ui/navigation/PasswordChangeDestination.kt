/*
 * Shows the change password screen for this navigation destination, building it without any route
 * arguments from the entry.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.settings.ChangePassword

@Composable
internal fun PasswordChangeDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) = ChangePassword()
