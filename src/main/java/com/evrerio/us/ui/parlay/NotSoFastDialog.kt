/*
 * Builds the modal dialogs of the parlay screens. NotSoFastDialog hands its arguments to
 * ParlayDialog. ParlayDialog stacks a heading, optional text and an optional error line over a row
 * of DialogButton, and one cancel flag governs the back press, the outside tap and the dismiss
 * request. DialogButton draws a rounded pill whose colours and click handling follow its primary
 * and enabled arguments.
 */
package com.evrerio.us.ui.parlay

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.fonts.sofiaProBold
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.ui.resources.yellow45

/**
 * A notice with one button. [errorMessage] shows under [text] in red when not empty; with
 * [isCancelable] a back press or a tap outside calls [onDismiss].
 */
@Composable
fun NotSoFastDialog(
    heading: String,
    text: String,
    errorMessage: String,
    buttonText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    isCancelable: Boolean
) {
    // No dismissText is passed, so only the confirm button shows. onDismiss is then reached only
    // through a back press or an outside tap, and only when isCancelable is true.
    ParlayDialog(
        heading = heading,
        text = text,
        errorMessage = errorMessage,
        confirmText = buttonText,
        onConfirm = onConfirm,
        onDismiss = onDismiss,
        isCancelable = isCancelable
    )
}

/** The dialog frame of the parlay screens: heading, text, a main button and an optional second one. */
@Composable
internal fun ParlayDialog(
    heading: String,
    text: String,
    confirmText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    errorMessage: String = "",
    dismissText: String? = null,
    isCancelable: Boolean = true
) {
    // The same flag feeds the window properties and the callback. A non-cancelable dialog
    // therefore ignores back and outside taps, and it only goes away when the caller stops
    // composing it, usually from a button handler.
    Dialog(
        onDismissRequest = { if (isCancelable) onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = isCancelable,
            dismissOnClickOutside = isCancelable
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(white, RoundedCornerShape(12.dp))
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                text = heading,
                style = TextStyle(
                    color = black28,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W800,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
            // An empty text adds no child, so spacedBy leaves no extra 12 dp gap for a missing
            // line.
            if (text.isNotEmpty()) {
                Text(
                    text = text,
                    style = TextStyle(
                        color = gray55,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = montserrat,
                        textAlign = TextAlign.Center
                    )
                )
            }
            // Shown only when non-empty, below the text. Its colour is a fixed literal, not one of
            // the palette resources used elsewhere in this file.
            if (errorMessage.isNotEmpty()) {
                Text(
                    text = errorMessage,
                    style = TextStyle(
                        color = Color(0xFFD93B3B),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W600,
                        fontFamily = montserrat,
                        textAlign = TextAlign.Center
                    )
                )
            }
            // The second button sits to the left of the main one. Both have weight 1f, so two
            // buttons split the width equally.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (dismissText != null) {
                    // A null dismissText means a single button. When it is present, this button
                    // calls onDismiss, the same callback as a back press on a cancelable dialog.
                    DialogButton(dismissText, primary = false, modifier = Modifier.weight(1f), onClick = onDismiss)
                }
                DialogButton(confirmText, primary = true, modifier = Modifier.weight(1f), onClick = onConfirm)
            }
        }
    }
}

/**
 * Pill-shaped button used by the dialogs and by the checkout's bottom bar. When disabled it gets
 * no click modifier at all, so taps do nothing. When enabled, the click goes through
 * clickableOnce.
 */
@Composable
internal fun DialogButton(
    text: String,
    primary: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .height(44.dp)
            .background(
                when {
                    // Disabled is checked before primary, so a disabled primary button is grey,
                    // not yellow. For example, primary=true with enabled=false gives the grey
                    // background and black28 text.
                    !enabled -> Color(0xFFE4E4E4)
                    primary -> yellow45
                    else -> white
                },
                RoundedCornerShape(22.dp)
            )
            .then(if (enabled) Modifier.clickableOnce(onClick) else Modifier),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label is upper-cased here, so callers pass normal case. Primary and disabled buttons
        // use black28 text, and an enabled secondary button uses purple text on white.
        Text(
            text = text.uppercase(),
            style = TextStyle(
                color = if (primary || !enabled) black28 else purpleB0,
                fontSize = 16.sp,
                fontFamily = sofiaProBold,
                textAlign = TextAlign.Center
            )
        )
    }
}
