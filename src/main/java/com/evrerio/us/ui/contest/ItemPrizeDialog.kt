/*
 * Builds the app's small modal message dialogs: MessageDialog lays out the card and its single
 * button, and ItemPrizeDialog fills it with the prize text. Every way of closing the card ends in
 * the same onDismiss callback: the button, a back press or a tap outside. The caller therefore
 * owns the flag that decides whether the dialog is in the composition at all.
 */
package com.evrerio.us.ui.contest

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.models.PrizeResult
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white

/** The item an entry won, with a button that closes the dialog. */
@Composable
fun ItemPrizeDialog(prizeResult: PrizeResult?, onDismiss: () -> Unit) {
    // If prizeResult is null, or the prize or item inside it is null, the Elvis operator puts in
    // an empty string, so the message reads "This entry won " with nothing after it.
    MessageDialog(
        image = R.drawable.parrot_congrats,
        title = "Congratulations!",
        message = "This entry won ${prizeResult?.prize?.item ?: ""}",
        button = "OK",
        onDismiss = onDismiss
    )
}

/** A small centred dialog: an image, a title, a message and one button that runs [onDismiss]. */
@Composable
fun MessageDialog(
    @DrawableRes image: Int,
    title: String,
    message: String,
    button: String,
    onDismiss: () -> Unit
) {
    // Dialog's default properties dismiss on a back press and on a tap outside, and both go to
    // onDismiss just as the button does. The dialog does not hide itself, so onDismiss has to
    // change the caller's state.
    Dialog(onDismissRequest = onDismiss) {
        // The background comes before the 24dp padding, so the white rounded card includes that
        // padding around the content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(white, RoundedCornerShape(12.dp))
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = image),
                contentDescription = null,
                modifier = Modifier.size(96.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = title,
                style = TextStyle(
                    color = gray55,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W800,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = message,
                style = TextStyle(
                    color = gray55,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
            Spacer(modifier = Modifier.height(20.dp))
            // The button is a Box, not a Material button. Because of the modifier order, the
            // purple background and the clickableOnce tap area both include the 12dp vertical
            // padding, and fillMaxWidth stretches the button to the card's inner width.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(purpleB0, RoundedCornerShape(8.dp))
                    .clickableOnce { onDismiss() }
                    .padding(vertical = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = button,
                    style = TextStyle(
                        color = white,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W700,
                        fontFamily = montserrat
                    )
                )
            }
        }
    }
}
