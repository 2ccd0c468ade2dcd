/*
 * Draws a full-width, white, purple-bordered card for one Match that opens the pick selection
 * route with the match attached when tapped, and places PropGameInfo and PropBetInfo side by side
 * in its body.
 */
package com.evrerio.us.ui.components.cards.prop

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.evrerio.us.core.context.navigateWithObjectExtra
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.models.parlay.Match
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.resources.purple1AB0
import com.evrerio.us.ui.resources.white

@Composable
fun PropCard(
    match: Match = Match()
) {
    // This is read here, in composable scope, because the click lambda below runs outside
    // composition and cannot read LocalContext itself.
    val context = LocalContext.current
    // Padding comes before the border in the chain, so the border sits inside the 16 dp side and 4
    // dp top and bottom margins. Its 8 dp corners match the card shape.
    ElevatedCard(
        modifier = Modifier
            .padding(
                start = 16.dp,
                end = 16.dp,
                top = 4.dp,
                bottom = 4.dp
            )
            .fillMaxWidth()
            .border(1.dp, purple1AB0, RoundedCornerShape(8.dp))
            .click {
                // The match is passed under the key "event", and whatever reads it on the other
                // side must use that same key.
                context.navigateWithObjectExtra(Route.PICK_SELECTION, "event", match)
            },
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = white),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.5.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(178.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            PropGameInfo(match)
            PropBetInfo(match)
        }

    }
}
