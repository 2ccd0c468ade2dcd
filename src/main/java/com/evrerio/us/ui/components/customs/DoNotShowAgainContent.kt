package com.evrerio.us.ui.components.customs

import androidx.compose.runtime.Composable

/**
 * Held as a value so it can be passed wherever composable content is expected.
 */
internal val doNotShowAgainContent: @Composable () -> Unit = {
    DoNotShowAgain()
}
