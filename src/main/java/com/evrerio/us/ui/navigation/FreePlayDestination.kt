/*
 * Fetches the free play view model, initialises it, then draws the free play screen.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.free_play.FreePlay
import com.evrerio.us.viewModels.FreePlayViewModel

@Composable
internal fun FreePlayDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    val viewModel = getVM(FreePlayViewModel::class.java)
    // Runs before FreePlay in the same composition, and runs again on every recomposition because
    // no side effect wraps it.
    viewModel.initViewModel()
    FreePlay()
}
