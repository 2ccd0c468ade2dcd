/*
 * Fetches the edit profile view model, initialises it, then draws the edit profile layout.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.profile.EditProfileLayout
import com.evrerio.us.viewModels.EditProfileViewModel

@Composable
internal fun EditProfileDestination(
    scope: AnimatedContentScope,
    it: NavBackStackEntry,
) {
    val viewModel = getVM(EditProfileViewModel::class.java)
    // Runs before EditProfileLayout in the same composition, and runs again on every recomposition
    // because no side effect wraps it.
    viewModel.initViewModel()
    EditProfileLayout()
}
