/*
 * Draws a fixed three-column prop-bet panel as a vertical stack: a header row of column titles,
 * two rows of odds cells and a right-aligned "SEE PLAYER PICKS" pill with an arrow icon. Every
 * label, line and odds value is a literal written here, so the panel looks the same for any
 * `Match` passed in. Each odds cell is drawn by `PropOdds`, which gets a line, an odds string, a
 * boolean, a modifier and sometimes a second boolean as positional arguments. The four children
 * share the column's height by weight.
 */
package com.evrerio.us.ui.components.cards.prop

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.barlowCondensedBold
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.models.parlay.Match
import com.evrerio.us.ui.resources.grayBC
import com.evrerio.us.ui.resources.purpleB0

@Composable
fun PropBetInfo(match: Match = Match()) {
    // The font scale is read from the Android resource configuration, so it follows the system
    // font-size setting.
    val configuration = LocalContext.current.resources.configuration
    val fontScale = configuration.fontScale
    // The children's weights are 0.45, 1.1, 1.1 and 0.65, which add up to 3.3. When the height is
    // bounded, the header gets 0.45/3.3, about 14%, each odds row about 33%, and the pill area
    // about 20%.
    Column(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .wrapContentHeight()
            .wrapContentWidth(),
    ) {
        // This header row has only top padding, unlike the odds rows below it. Its start and end
        // padding is set on the first and last titles instead.
        Row(
            modifier = Modifier
                .weight(0.45f)
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(
                0.dp,
                Alignment.End
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // All three titles use the same weight condition, 9 or 10, so they always split the
            // row width equally. The font scale changes only the weight values, not the ratio
            // between them. `maxLines = 2` lets a title wrap when the text is enlarged.
            Text(
                modifier = Modifier
                    .weight(if (fontScale > 1) 9f else 10f)
                    .padding(start = 2.dp),
                text = "SPREAD",
                maxLines = 2,
                style = TextStyle(
                    color = grayBC,
                    fontSize = dimensionResource(id = R.dimen.name_teams).value.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center,
                )
            )
            Text(
                modifier = Modifier.weight(if (fontScale > 1) 9f else 10f),
                text = "TOTAL",
                maxLines = 2,
                style = TextStyle(
                    color = grayBC,
                    fontSize = dimensionResource(id = R.dimen.name_teams).value.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center,
                )
            )
            // The 8dp end padding lines the right edge of this title up with the 8dp horizontal
            // padding of the odds rows.
            Text(
                modifier = Modifier
                    .weight(if (fontScale > 1) 9f else 10f)
                    .padding(end = 8.dp),
                text = "WINNER",
                maxLines = 2,
                style = TextStyle(
                    color = grayBC,
                    fontSize = dimensionResource(id = R.dimen.name_teams).value.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center,
                )
            )

        }
        // Every cell in this row and the next has weight 1f, so the cells fill the row. The Start
        // or End alignment passed to `spacedBy` therefore doesn't move them, and only the 8dp gap
        // between cells matters.
        Row(
            modifier = Modifier
                .weight(1.1f)
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(
                8.dp,
                Alignment.Start
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            PropOdds(line = "-4", odds = "(1.90)", false, modifier = Modifier.weight(1f))
            // A fifth positional argument is passed here. `purpleB0` is applied as a background
            // before the modifier reaches `PropOdds`.
            PropOdds(line = "O 43.5", odds = "(1.90)",false, modifier = Modifier.weight(1f).background(purpleB0), true)
            // Winner cells pass an empty line with the third argument set to `true`, while spread
            // and total cells pass a line with `false`.
            PropOdds(line = "", odds = "(1.63)",true, modifier = Modifier.weight(1f).background(purpleB0), true)
        }
        Row(
            modifier = Modifier
                .weight(1.1f)
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(
                8.dp,
                Alignment.End
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Compared with the row above, the fifth argument and the background are placed on
            // different cells. The two rows are therefore not mirror images.
            PropOdds(line = "+4", odds = "(1.90)",false, modifier = Modifier.weight(1f), true)
            PropOdds(line = "U 43.5", odds = "(1.90)",false, modifier = Modifier.weight(1f))
            PropOdds(line = "", odds = "(2.15)",true, modifier = Modifier.weight(1f))
        }
        // `fillMaxWidth` together with `CenterEnd` pushes the pill to the right edge, and the 8dp
        // end padding matches the odds rows.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 8.dp)
                .weight(0.65f),
            contentAlignment = Alignment.CenterEnd
        ){
            Row(
                modifier = Modifier
                    .background(Color(0x0D5723B0), RoundedCornerShape(4.dp))
                    .padding(start = 8.dp, top = 6.dp, end = 8.dp, bottom = 6.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The line height (14sp) is smaller than the font size (16sp), which keeps the
                // single line tight inside the pill's 6dp vertical padding.
                Text(
                    text = "SEE PLAYER PICKS",
                    maxLines = 1,
                    style = TextStyle(
                        fontSize = 16.sp,
                        lineHeight = 14.sp,
                        fontStyle = FontStyle.Italic,
                        fontWeight = FontWeight.W600,
                        color = purpleB0,
                        textAlign = TextAlign.Center,
                        fontFamily = barlowCondensedBold,
                    )
                )
                Spacer(modifier = Modifier.width(8.dp))
                // `ContentScale.Fit` scales the drawable to fit the 18dp square while keeping its
                // aspect ratio.
                Image(
                    modifier = Modifier.size(18.dp),
                    painter = painterResource(id = R.drawable.arrow_purple_circle),
                    contentDescription = "image description",
                    contentScale = ContentScale.Fit,
                )
            }
        }

    }
}
