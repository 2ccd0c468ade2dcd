/*
 * Draws a modal reminder about the deposit match from texts and two callbacks supplied by the
 * caller. The primary choice is a gold full-width button, and the secondary one is a purple text
 * link below it, even though the parameters list the secondary first. The dialog keeps no state of
 * its own and never hides itself; it stays on screen for as long as its caller keeps composing it.
 */
package com.evrerio.us.ui.wallet.elements

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.barlowCondensedBold
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.fonts.montserratSemiBold
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white

/**
 * Dialog reminding an eligible user of the deposit match before a deposit goes through: the
 * secondary action goes on without the match, the primary one applies it. A tap outside does not
 * close it: one of the two must be chosen.
 */
@Composable
fun ReminderDepositMatch(
    title: String,
    subtitle: String,
    textSecondary: String,
    textPrimary: String,
    onSecondaryClick: () -> Unit,
    onPrimaryClick: () -> Unit
) {
    // The empty handler ignores the back button as well as outside taps. Nothing in this
    // composable removes the dialog; that depends on the caller reacting to one of the two
    // callbacks.
    Dialog(onDismissRequest = {}) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(white, RoundedCornerShape(12.dp))
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.deposit_match_icon),
                contentDescription = null,
                modifier = Modifier.size(56.dp)
            )
            Spacer(Modifier.height(12.dp))
            // The title is uppercased here, so callers can pass normal-case text. Kotlin's
            // String.uppercase() does not depend on the device locale.
            Text(
                text = title.uppercase(),
                style = TextStyle(
                    color = black28,
                    fontSize = 24.sp,
                    fontFamily = barlowCondensedBold,
                    textAlign = TextAlign.Center
                )
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = subtitle,
                style = TextStyle(
                    color = gray55,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
            Spacer(Modifier.height(20.dp))
            // The Box carries the tap and fixes the height at 45.dp. The gold image fills the
            // width and is stretched with FillBounds rather than cropped. The text is declared
            // after the image, so it is drawn on top of it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .clickableOnce { onPrimaryClick() },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = R.drawable.create_gold_btn),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillBounds
                )
                Text(
                    text = textPrimary.uppercase(),
                    style = TextStyle(
                        color = black28,
                        fontSize = 15.sp,
                        fontFamily = montserratSemiBold,
                        textAlign = TextAlign.Center
                    )
                )
            }
            Spacer(Modifier.height(12.dp))
            // padding comes before clickableOnce, so the 8.dp ring is spacing around the link and
            // the tap area is only the text itself.
            Text(
                text = textSecondary,
                modifier = Modifier
                    .padding(8.dp)
                    .clickableOnce { onSecondaryClick() },
                style = TextStyle(
                    color = purpleB0,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}
