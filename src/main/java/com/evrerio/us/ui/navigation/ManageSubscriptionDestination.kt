/*
 * Navigation destination that composes ManageSubscriptionScreen with no arguments, taking the same
 * parameters as the other destination functions.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.wanna_club.manage.ManageSubscriptionScreen

@Composable
internal fun ManageSubscriptionDestination(
    scope: AnimatedContentScope,
    it: NavBackStackEntry,
) = ManageSubscriptionScreen()
