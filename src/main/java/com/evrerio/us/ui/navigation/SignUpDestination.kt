package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.legacy.onboarding.signup.SignUp
import com.evrerio.us.utils.AdjustTrack

/**
 * Tracks an event once per entry into this destination and shows sign-up.
 */
@Composable
internal fun SignUpDestination(
    scope: AnimatedContentScope,
    it: NavBackStackEntry,
) {
    // A side effect, so a recomposition does not send the event again.
    LaunchedEffect(Unit) { AdjustTrack.trackEvent("wse315") }
    // The tracking coroutine launches only after this composition is applied, so SignUp composes
    // before the event is sent.
    SignUp()
}
