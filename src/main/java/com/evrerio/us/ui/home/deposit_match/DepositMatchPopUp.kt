/*
 * Shows a dialog offering a deposit match, driven by HomeActivityViewModel.showDepositMatch, which
 * is read on each composition; nothing is drawn while it is false. The Deposit button, the Skip
 * text and a dismiss outside the dialog all clear the flag, and the next composition removes the
 * dialog. Only Deposit also stores the choice in prefs and navigates to the deposit route. Skip
 * and dismiss share one lambda, so both log the same skip event.
 */
package com.evrerio.us.ui.home.deposit_match

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.barlowCondensedBold
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.extensions.DEPOSITMATCH_DEPOSIT_TAPPED
import com.evrerio.us.ui.home.extensions.DEPOSITMATCH_SKIP_TAPPED
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.ui.resources.yellow45
import com.evrerio.us.viewModels.home.HomeActivityViewModel

/**
 * Offer of the deposit match, shown after a log-in of an eligible user (showDepositMatch). Deposit
 * takes the match (prefs.depositMatch) and opens the deposit screen; Skip only closes.
 */
@Composable
fun DepositMatchPopUp() {
    val model: HomeActivityViewModel = getVM()
    // Closing works through this early return: once an action sets the flag false, recomposition
    // stops here and the Dialog leaves the composition.
    if (!model.showDepositMatch) return

    // Both onDismissRequest and the Skip text use this lambda, so a back press or a tap outside is
    // tracked as a skip too.
    val skip = {
        model.trackFirebaseEvent(DEPOSITMATCH_SKIP_TAPPED, null)
        model.showDepositMatch = false
    }

    Dialog(onDismissRequest = skip) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(white, RoundedCornerShape(12.dp))
                .padding(20.dp)
                .testTag("deposit_match_popup"),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.deposit_match_info),
                contentDescription = "deposit match",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = stringResource(id = com.evrerio.us.core.R.string.you_are_eligible),
                style = TextStyle(
                    color = purpleB0,
                    fontSize = 24.sp,
                    fontFamily = barlowCondensedBold,
                    textAlign = TextAlign.Center
                )
            )
            Spacer(modifier = Modifier.height(20.dp))
            // The click modifier sits before the vertical padding, so the tappable area includes
            // the 14dp of padding above and below the label.
            Text(
                text = stringResource(id = com.evrerio.us.core.R.string.deposit),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(yellow45, RoundedCornerShape(42.dp))
                    .testTag("deposit_match_deposit")
                    .click {
                        // The steps run in order: event, flag, preference, navigation. prefs is
                        // nullable, and when it is null the match is not stored, but the dialog
                        // still closes and navigation still happens.
                        model.trackFirebaseEvent(DEPOSITMATCH_DEPOSIT_TAPPED, null)
                        model.showDepositMatch = false
                        model.prefs?.depositMatch = true
                        model.navigate(Route.DEPOSIT)
                    }
                    .padding(vertical = 14.dp),
                style = TextStyle(
                    color = purpleB0,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Here too the padding follows the click modifier, so the 8dp around the label is part
            // of the tap target.
            Text(
                text = "Skip",
                modifier = Modifier
                    .testTag("deposit_match_skip")
                    .click { skip() }
                    .padding(8.dp),
                style = TextStyle(
                    color = gray88,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = montserrat
                )
            )
        }
    }
}
