/*
 * Shows the sign-in popup for this navigation destination, building it without any route
 * arguments.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.legacy.onboarding.SignInPopup

@Composable
internal fun SignInPopupDestination(
    scope: AnimatedContentScope,
    it: NavBackStackEntry,
) = SignInPopup()
