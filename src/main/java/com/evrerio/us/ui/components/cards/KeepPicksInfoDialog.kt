/*
 * Shows a fixed message dialog whenever the checkout view model's showKeepMyPicksInfoDialog flag
 * is true. The only way it clears the flag is through dismissal.
 */
package com.evrerio.us.ui.components.cards

import androidx.compose.runtime.Composable
import com.evrerio.us.R
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.contest.MessageDialog
import com.evrerio.us.viewModels.CreateParlayViewModel

/** Explains the "keep my picks" option of the checkout while its info flag is set. */
@Composable
fun KeepPicksInfoDialog() {
    // The view model comes from getVM, and the flag is read from that same instance on each
    // recomposition.
    val vm: CreateParlayViewModel = getVM()
    if (vm.showKeepMyPicksInfoDialog) {
        // Dismissing resets the flag, which removes the dialog on the next recomposition.
        MessageDialog(
            image = R.drawable.info_purple,
            title = "Keep my picks",
            message = "With this option on, your picks stay selected after you create the parlay, " +
                "so you can build your next parlay from them.",
            button = "Got it",
            onDismiss = { vm.showKeepMyPicksInfoDialog = false }
        )
    }
}
