/*
 * Renders the game summary column of a prop card from a single Match: the league name on top, then
 * an away-team row and a home-team row, each with a logo, a name and an optional score, and the
 * scheduled date at the bottom. All four children carry weights, 0.45, 1.1, 1.1 and 0.65, so they
 * split the column's height between them and the two team rows get the largest shares. League and
 * date text take their size from the device font scale, while team names and scores take theirs
 * from dimension resources.
 */
package com.evrerio.us.ui.components.cards.prop

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evrerio.us.R
import com.evrerio.us.core.utils.getScheduledDate
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.models.parlay.Match
import com.evrerio.us.ui.components.utils.asyncPainter
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray88

/**
 * Column game date and team's info
 *
 * @param match
 */
@Composable
fun PropGameInfo(match: Match = Match()) {
    // Determine font scale = Large
    val context = LocalContext.current
    // Any font scale above 1 drops league and date text from 12sp to 10sp; because sp already
    // scales, 10sp at a scale of 1.15 renders like 11.5sp at normal scale, so the text grows less
    // than the setting would make it.
    val textSize =
        if (context.resources.configuration.fontScale > 1) 10.sp else 12.sp
    // The weights sum to 3.3, so each child gets its weight over 3.3 of the column's height: for
    // example, the league slot gets about 13.6%, each team row about 33.3% and the date slot about
    // 19.7%.
    Column(
        modifier = Modifier
            .padding(
                start = 8.dp,
                top = 8.dp,
                end = 0.dp,
                bottom = 8.dp
            )
            .wrapContentHeight()
            .wrapContentWidth()
    ) {
        // The league slot centers its one-line name vertically within its share and ellipsizes a
        // name that is too long.
        Column(modifier = Modifier
            .weight(0.45f)
            , verticalArrangement = Arrangement.Center) {
            Text(
                text = match.league.name,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = gray88,
                    fontSize = textSize,
                    fontWeight = FontWeight(700),
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
        }
        // spacedBy with Alignment.End keeps 4dp gaps between logo, name and score and packs them
        // against the row's end edge, so a short name leaves empty space at the start.
        Row(
            modifier = Modifier
                .weight(1.1f)
                .padding(
                    start = 8.dp,
                    top = 0.dp,
                    end = 0.dp,
                    bottom = 0.dp
                ),
            horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.End),
            verticalAlignment = Alignment.CenterVertically,

            ) {
            // Each team row asks for its own painter from its own logo URL value; the Image draws
            // whatever that painter supplies at a fixed 25 by 25 dp.
            val painter = asyncPainter(match.valueAwayTeamLogo)
            Image(

                modifier = Modifier
                    .width(25.dp)
                    .height(25.dp),
                painter = painter,
                contentDescription = "image description",
                contentScale = ContentScale.Fit,
            )

            // The dimension resource's dp value is reused as an sp size, so team names follow the
            // user's font scale; a long name may wrap onto a second line.
            Text(
                text = match.valueAwayTeamName,
                modifier = Modifier,
                maxLines = 2,
                style = TextStyle(
                    color = black28,
                    fontSize = dimensionResource(R.dimen.name_teams).value.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = montserrat,
                    textAlign = TextAlign.Right
                )
            )
            // An empty away score string leaves only the logo and name in the row.
            if (match.valueAwayScore.isNotEmpty()) {
                // With softWrap off and Visible overflow, the score stays on one line and may draw
                // past its bounds instead of wrapping or clipping.
                Text(
                    text = match.valueAwayScore,
                    modifier = Modifier,
                    overflow = TextOverflow.Visible,
                    softWrap = false,
                    maxLines = 1,
                    style = TextStyle(

                        color = black28,
                        fontSize = dimensionResource(R.dimen.score_teams).value.sp,
                        fontWeight = FontWeight(800),
                        fontFamily = montserrat,

                        textAlign = TextAlign.End
                    )
                )
            }
        }

        // The home row repeats the away row's layout and sits below it, so the away team is always
        // listed first.
        Row(
            modifier = Modifier
                .weight(1.1f)
                .padding(
                    start = 8.dp,
                    top = 0.dp,
                    end = 0.dp,
                    bottom = 0.dp
                ),
            horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.End),
            verticalAlignment = Alignment.CenterVertically,


            ) {
            val painter = asyncPainter(match.valueHomeTeamLogo)
            Image(
                modifier = Modifier
                    .width(25.dp)
                    .height(25.dp),
                painter = painter,
                contentDescription = "image description",
                contentScale = ContentScale.Fit,
            )


            Text(
                text = match.valueHomeTeamName,
                modifier = Modifier,
                maxLines = 2,
                style = TextStyle(
                    color = black28,
                    fontSize = dimensionResource(R.dimen.name_teams).value.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = montserrat,

                    textAlign = TextAlign.Right
                )
            )
            if (match.valueHomeScore.isNotEmpty()) {
                Text(
                    text = match.valueHomeScore,
                    modifier = Modifier,
                    overflow = TextOverflow.Visible,
                    softWrap = false,
                    maxLines = 1,
                    style = TextStyle(
                        color = black28,
                        fontSize = dimensionResource(R.dimen.score_teams).value.sp,
                        fontWeight = FontWeight(800),
                        fontFamily = montserrat,
                        textAlign = TextAlign.End
                    )
                )
            }
        }
        // The date slot takes the final weighted share and centers its text vertically.
        Column(modifier = Modifier
            .weight(0.65f)
            , verticalArrangement = Arrangement.Center) {
            // getScheduledDate turns match.scheduled into the shown text, which is kept to a
            // single line.
            Text(
                text = getScheduledDate(match.scheduled),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = TextStyle(
                    color = gray88,
                    fontSize = textSize,
                    fontWeight = FontWeight(600),
                    fontFamily = montserrat,
                )
            )
        }

    }
}
