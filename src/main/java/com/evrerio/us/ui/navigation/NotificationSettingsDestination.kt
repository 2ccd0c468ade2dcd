/*
 * Shows the notification settings layout and hands it the NotificationSettingsViewModel, which
 * getVM obtains during composition, instead of reading route arguments.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.settings.NotificationSettingsViewModel
import com.evrerio.us.ui.settings.NotificationsSettingLayout

@Composable
internal fun NotificationSettingsDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) = NotificationsSettingLayout(getVM(NotificationSettingsViewModel::class.java))
