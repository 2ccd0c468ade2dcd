/*
 * Shows the shared deposit and withdraw screen with its default argument, whereas the withdraw
 * destination passes true.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.wallet.DepositWithdraw

@Composable
internal fun DepositDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) = DepositWithdraw()
