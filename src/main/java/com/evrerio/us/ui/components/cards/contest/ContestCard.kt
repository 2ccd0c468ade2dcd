/*
 * Draws one contest as a rounded white card. A gradient name band sits on top, over a row of three
 * equal facts: entry fee, prize, and then either the winner (settled) or the comment count (open).
 * A tap logs an analytics event through the home view model and navigates by route. The route and
 * its four parameters are built from the contest, a fixed leaderboard pill and the userId
 * argument.
 */
package com.evrerio.us.ui.components.cards.contest

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.core.utils.toDecimalFormatDollar
import com.evrerio.us.models.response.ParlayContest
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.extensions.CONTEST_LOBBY_CONTEST_TAPPED
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.headerGradient
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.viewModels.contest.ContestProfileScreenPills
import com.evrerio.us.viewModels.home.HomeActivityViewModel

/**
 * A contest of the lobby or of past winners: name, entry fee, prize, and the winner once settled.
 * A tap opens the contest on its leaderboard, the settled screen for a settled contest, as seen by
 * [userId].
 */
@Composable
fun ContestCard(contest: ParlayContest, userId: Int) {
    // The context comes from the composition and is captured by the click lambda for navigation.
    val context = LocalContext.current
    val homeVM: HomeActivityViewModel = getVM()
    // entryFee is a string. Text that doesn't parse becomes 0.0, so "5" gives 5.0, while "" or
    // "abc" give 0.0 and later show "Free".
    val fee = contest.entryFee.toDoubleOrNull() ?: 0.0

    // Modifier order matters here. Padding comes before clip, so the gap around the card stays
    // transparent. Clip comes before background and click, so both the white fill and the touch
    // feedback are rounded. The testTag embeds the contest id for tests.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(white)
            .testTag("contest_card_${contest.id}")
            .clickableOnce {
                // The tap is logged first, with no parameters, and navigation follows.
                homeVM.trackFirebaseEvent(CONTEST_LOBBY_CONTEST_TAPPED, null)
                // Settled contests open their own route; every other contest opens the regular
                // details route.
                val route = if (contest.isSettled) Route.CONTEST_DETAILS_SETTLED else Route.CONTEST_DETAILS
                // The parameters go in this order: contest id, the LEADERBOARD_ALL pill id, the
                // userId passed in, and the string "false". The receiving screen reads them by
                // position.
                context.navigate(
                    route.withParameter(
                        listOf(
                            contest.id.toString(),
                            ContestProfileScreenPills.LEADERBOARD_ALL.id.toString(),
                            userId.toString(),
                            false.toString()
                        )
                    )
                )
            }
    ) {
        // The name stays on one line and is cut with an ellipsis, so every card's band has the
        // same height.
        Text(
            text = contest.name,
            modifier = Modifier
                .fillMaxWidth()
                .background(headerGradient)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(
                color = white,
                fontSize = 14.sp,
                fontWeight = FontWeight(800),
                fontFamily = montserrat
            )
        )
        // Each fact gets weight(1f), so the three columns split the row into equal thirds whatever
        // their text.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Any fee above zero is formatted as dollars. Zero, negative and unparsed fees all
            // show "Free".
            ContestFact(
                label = "Entry",
                value = if (fee > 0) fee.toDecimalFormatDollar() else "Free",
                modifier = Modifier.weight(1f)
            )
            // A null prize shows as "-".
            ContestFact(
                label = "Prize",
                value = contest.prize ?: "-",
                modifier = Modifier.weight(1f)
            )
            // The third column depends on settlement: the winner, highlighted, for a settled
            // contest, and otherwise the comment count.
            if (contest.isSettled) {
                // A missing winner shows as "-", still in the highlight colour.
                ContestFact(
                    label = "Winner",
                    value = contest.winner ?: "-",
                    modifier = Modifier.weight(1f),
                    highlight = true
                )
            } else {
                // A null comment count shows as "0".
                ContestFact(
                    label = "Comments",
                    value = (contest.numComments ?: 0).toString(),
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/**
 * Draws one fact as a small gray label over a single-line value. The value turns purpleB0 with
 * highlight and is black28 otherwise. The caller's modifier is applied to the column so the Row's
 * weight reaches it.
 */
@Composable
private fun ContestFact(label: String, value: String, modifier: Modifier, highlight: Boolean = false) {
    Column(modifier = modifier) {
        // The label is set small and gray, above the value.
        Text(
            text = label,
            style = TextStyle(
                color = gray88,
                fontSize = 11.sp,
                fontWeight = FontWeight(600),
                fontFamily = montserrat
            )
        )
        // The value is cut to one line with an ellipsis, so a long prize or winner name cannot
        // make a card taller.
        Text(
            text = value,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(
                color = if (highlight) purpleB0 else black28,
                fontSize = 14.sp,
                fontWeight = FontWeight(700),
                fontFamily = montserrat
            )
        )
    }
}
