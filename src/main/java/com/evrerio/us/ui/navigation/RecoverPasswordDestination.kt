/*
 * Navigation destination that composes RecoverPassword with no arguments, taking the same
 * parameters as the other destination functions.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.legacy.onboarding.RecoverPassword

@Composable
internal fun RecoverPasswordDestination(
    scope: AnimatedContentScope,
    it: NavBackStackEntry,
) = RecoverPassword()
