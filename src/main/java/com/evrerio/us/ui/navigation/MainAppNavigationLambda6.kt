package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.legacy.onboarding.signup.SignUp
import com.evrerio.us.utils.AdjustTrack

/**
 * Tracks an event and then shows sign-up; both run on every recomposition of this destination.
 */
@Composable
internal fun MainAppNavigationLambda6(
    scope: AnimatedContentScope,
    it: NavBackStackEntry,
) {
    // This runs in composition, not in a side effect, so each recomposition sends the event again.
    AdjustTrack.trackEvent("wse315")
    SignUp()
}
