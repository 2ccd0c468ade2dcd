/*
 * Shows the referral details screen for the invite friends details destination, building it
 * without any route arguments.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.referrals.ReferralDetailsScreen

@Composable
internal fun InviteFriendsDetailsDestination(
    scope: AnimatedContentScope,
    it: NavBackStackEntry,
) = ReferralDetailsScreen()
