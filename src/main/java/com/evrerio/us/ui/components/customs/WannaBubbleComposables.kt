package com.evrerio.us.ui.components.customs

import androidx.compose.runtime.Composable

internal val wannaBubbleLambda1: @Composable () -> Unit = {
    DoNotShowAgain()
}
