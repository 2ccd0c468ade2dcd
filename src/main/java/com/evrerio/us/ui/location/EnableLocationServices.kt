/*
 * Shows one dialog for two cases, both driven by flags on LocationViewModel: device location
 * turned off, or the permission for this app missing. When both flags are set, the device-location
 * wording wins. Closing the dialog clears both flags, so it leaves the composition.
 */
package com.evrerio.us.ui.location

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.viewModels.LocationViewModel

/**
 * Asks to turn the device's location on (showGPSEnableDialog) or to allow this app to use it
 * (showLocationDialog); "Open settings" goes to the matching settings screen, and the check resumes
 * when the app comes back (resumeLocationCheck).
 */
@Composable
fun EnableLocationServices() {
    val vm: LocationViewModel = getVM()
    // With neither flag set nothing is composed, so the AlertDialog only exists while one of the
    // flags is true.
    if (!vm.showGPSEnableDialog && !vm.showLocationDialog) return

    // Read once per composition to pick the wording. For example, with both flags true, gps is
    // true and the title reads "Turn on location services".
    val gps = vm.showGPSEnableDialog
    // Used for the dismiss request and for "Not now". Both flags are cleared together; clearing
    // only one would let the check above show the other text straight away.
    val close = {
        vm.showGPSEnableDialog = false
        vm.showLocationDialog = false
    }
    // "Open settings" only calls openLocationAppSettings and leaves both flags as they are, so the
    // dialog stays composed until something clears them.
    AlertDialog(
        modifier = Modifier.testTag("enable_location_dialog"),
        onDismissRequest = close,
        title = {
            Text(
                text = if (gps) "Turn on location services" else "Allow location access",
                style = TextStyle(
                    color = purpleB0,
                    fontSize = 18.sp,
                    fontWeight = FontWeight(800),
                    fontFamily = montserrat
                )
            )
        },
        text = {
            Text(
                text = if (gps) {
                    "Contests can only be played where they are allowed. Turn on your device's location so we can check where you are."
                } else {
                    "Contests can only be played where they are allowed. Allow this app to use your location in its settings so we can check where you are."
                },
                style = TextStyle(
                    color = gray55,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = montserrat
                )
            )
        },
        confirmButton = {
            TextButton(
                onClick = { vm.openLocationAppSettings() },
                modifier = Modifier.testTag("enable_location_settings")
            ) {
                Text(text = "Open settings", color = purpleB0)
            }
        },
        dismissButton = {
            TextButton(onClick = close) {
                Text(text = "Not now", color = gray55)
            }
        }
    )
}
