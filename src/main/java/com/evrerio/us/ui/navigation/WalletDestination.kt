/*
 * Shows the wallet screen for this navigation destination, building it without any route
 * arguments.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.wallet.Wallet

@Composable
internal fun WalletDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) = Wallet()
