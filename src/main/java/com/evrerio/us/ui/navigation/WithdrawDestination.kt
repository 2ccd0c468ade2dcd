/*
 * Shows the shared deposit and withdraw screen with true as its argument, the only difference from
 * the deposit destination.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.wallet.DepositWithdraw

@Composable
internal fun WithdrawDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) = DepositWithdraw(true)
