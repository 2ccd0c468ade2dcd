/*
 * Wraps BackHandler, so that while this is composed, system back runs onBack instead.
 */
package com.evrerio.us.ui.components.utils

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

@Composable
fun OnBackPressed(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
}
