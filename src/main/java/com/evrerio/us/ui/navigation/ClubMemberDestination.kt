/*
 * Shows the club member screen for this navigation destination, building it without any route
 * arguments from the entry.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.wanna_club.members.ClubMemberScreen

@Composable
internal fun ClubMemberDestination(
    scope: AnimatedContentScope,
    it: NavBackStackEntry,
) = ClubMemberScreen()
