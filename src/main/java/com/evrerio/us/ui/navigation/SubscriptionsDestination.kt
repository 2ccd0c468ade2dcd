/*
 * Navigation destination that composes SubscriptionsOptions with no arguments, taking the same
 * parameters as the other destination functions.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.wanna_club.subscription_options.SubscriptionsOptions

@Composable
internal fun SubscriptionsDestination(
    scope: AnimatedContentScope,
    it: NavBackStackEntry,
) = SubscriptionsOptions()
