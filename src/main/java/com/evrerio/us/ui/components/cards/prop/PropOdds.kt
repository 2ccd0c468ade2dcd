/*
 * Draws a 43 dp tall odds tile that stacks a line value above an odds value, or shows only the
 * odds when hideLine is true. When isSelected is true the tile has a purple fill with yellow line
 * text and white odds text. Otherwise it has an off-white fill with dark line text and purple odds
 * text. The caller's modifier is applied first in the chain, so any padding it adds falls outside
 * the border.
 */
package com.evrerio.us.ui.components.cards.prop

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentWidth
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

import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.ui.resources.whiteFB
import com.evrerio.us.ui.resources.yellow45

@Composable
fun PropOdds(
    line: String,
    odds: String,
    hideLine: Boolean,
    modifier: Modifier,
    isSelected: Boolean = false
) {
    // The border is drawn before the background, and both use the same 4 dp rounded corners. Zero
    // spacing with centered alignment keeps the one or two texts together as a group, centered in
    // the fixed height.
    Column(
        modifier = modifier
            .border(
                width = 1.dp,
                color = Color(0x1A5723B0),
                shape = RoundedCornerShape(4.dp)
            )
            .wrapContentWidth()
            .height(43.dp)
            .background(if (isSelected) purpleB0 else whiteFB, RoundedCornerShape(4.dp)),
        verticalArrangement = Arrangement.spacedBy(
            space = 0.dp,
            alignment = Alignment.CenterVertically
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
        content = {
            if (!hideLine) {
                // When hideLine is false, the bold 14 sp line sits over 12 sp odds; when it is
                // true, this text is skipped and the odds grow to 16 sp. Both texts are capped at
                // one line, so long values cannot make the tile taller.
                Text(
                    text = line,
                    maxLines = 1,
                    style = TextStyle(
                        textAlign = TextAlign.Center,
                        fontFamily = montserrat,
                        fontWeight = FontWeight(700),
                        fontSize = 14.sp,
                        color = if (isSelected) yellow45 else black28
                    )
                )
            }
            Text(
                text = odds,
                maxLines = 1,
                style = TextStyle(
                    textAlign = TextAlign.Center,
                    fontFamily = montserrat,
                    fontWeight = FontWeight(600),
                    fontSize = if (hideLine) 16.sp else 12.sp,
                    color = if (isSelected) white else purpleB0
                )
            )
        }
    )
}
