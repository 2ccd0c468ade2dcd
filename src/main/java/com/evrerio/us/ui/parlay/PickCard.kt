/*
 * Decides how each market's options are laid out and picked, and draws a market as a bordered card
 * of tappable chips. kind() classifies a market from its option list and bet type. PickCard uses
 * that result to choose the chip layout, and toggle() uses the same result to choose which holder
 * method handles a tap, so the layout and the pick handling come from one rule. The card shows
 * picks only through the options' selectedOption flags and the holder's errorState, selectedStroke
 * and showWarningIcon.
 */
package com.evrerio.us.ui.parlay

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.toPoints
import com.evrerio.us.models.BlockedTypes
import com.evrerio.us.models.EventMarkets
import com.evrerio.us.response.BetOptions
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.ui.resources.whiteFB
import com.evrerio.us.ui.resources.yellow45
import com.evrerio.us.viewModels.viewholders.PickCardItemViewHolder

/**
 * The red used for a conflicting pick, on both the card border and the warning icon.
 */
internal val errorRed = Color(0xFFD93B3B)

/** How a market's options are picked. */
internal enum class MarketKind {
    /** Two or three options (spread, total, winner): one pick at most. */
    SINGLE,

    /** A longer list (scorers, correct score...): several picks unless the bet type allows one. */
    LIST,

    /** Player lines nested under each player: one line per player. */
    NESTED
}

/**
 * Checks run in order. Any option with nested options makes the market NESTED, whatever its size.
 * Otherwise, more than three options, or a bet type for which isMultipleListSelectionAllowed
 * returns false, gives LIST. Everything else is SINGLE. For example, two plain options with an
 * allowed bet type give SINGLE, five plain options give LIST, and a null bet_type is checked as an
 * empty string.
 */
internal fun EventMarkets.kind(): MarketKind = when {
    bet_options.any { it.options.isNotEmpty() } -> MarketKind.NESTED
    bet_options.size > 3 || !BlockedTypes.isMultipleListSelectionAllowed(bet_type.orEmpty()) -> MarketKind.LIST
    else -> MarketKind.SINGLE
}

/** Picks or drops [option] of the holder's market; [parent] is the player of a nested line. */
internal fun PickCardItemViewHolder.toggle(option: BetOptions, parent: BetOptions?) {
    // The kind is recomputed on each tap, so the handler chosen always matches the layout PickCard
    // drew from the same market.
    when (eventMarket.kind()) {
        // The player's whole list of lines goes along with the tapped one; it is null when no
        // parent is given.
        MarketKind.NESTED -> selectListMultipleItem(option, parent?.options)
        MarketKind.LIST -> selectListItem(option)
        MarketKind.SINGLE -> selectSingleItem(option)
    }
}

/** The picked options of the holder's market, each with the player it is nested under. */
internal fun PickCardItemViewHolder.pickedOptions(): List<Pair<BetOptions, BetOptions?>> =
    eventMarket.bet_options.flatMap { option ->
        if (option.selectedOption) listOf(option to null)
        else option.options.filter { it.selectedOption }.map { it to option }
    }

/** A market of the event with its options; the border shows a pick (purple) or a conflict (red). */
@Composable
internal fun PickCard(holder: PickCardItemViewHolder) {
    val market = holder.eventMarket
    // errorState wins over selectedStroke, so a picked market that conflicts is outlined red, not
    // purple; with neither flag set, the border is the neutral gray.
    val borderColor = when {
        holder.errorState -> errorRed
        holder.selectedStroke -> purpleB0
        else -> grayE4
    }
    // The border is applied before the background and both use the same 8dp shape, so the outline
    // and the fill meet at the corners; the inner padding keeps the content off the border.
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .fillMaxWidth()
            .border(1.dp, borderColor, RoundedCornerShape(8.dp))
            .background(white, RoundedCornerShape(8.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) keeps the warning icon at the right edge, however long the market name
            // is.
            Text(
                text = market.name ?: "",
                modifier = Modifier.weight(1f),
                style = TextStyle(
                    color = black28,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W800,
                    fontFamily = montserrat
                )
            )
            // The icon is red when the holder is in errorState and yellow when it only warns.
            if (holder.showWarningIcon) {
                Icon(
                    Icons.Filled.Warning,
                    contentDescription = "Conflicting pick",
                    tint = if (holder.errorState) errorRed else yellow45,
                    modifier = Modifier.size(18.dp)
                )
            }
        }
        when (market.kind()) {
            // NESTED lists each player's name, then that player's lines side by side in equal
            // widths; a tap passes the player along as the parent.
            MarketKind.NESTED -> market.bet_options.forEach { parent ->
                Text(
                    text = parent.name ?: "",
                    style = TextStyle(
                        color = gray55,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W600,
                        fontFamily = montserrat
                    )
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    parent.options.forEach { option ->
                        OptionChip(option, Modifier.weight(1f)) { holder.toggle(option, parent) }
                    }
                }
            }

            // LIST stacks one full-width chip per option, so long option lists stay readable.
            MarketKind.LIST -> market.bet_options.forEach { option ->
                OptionChip(option, Modifier.fillMaxWidth()) { holder.toggle(option, null) }
            }

            // SINGLE puts the few options in one row, each taking an equal share of the width.
            MarketKind.SINGLE -> Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                market.bet_options.forEach { option ->
                    OptionChip(option, Modifier.weight(1f)) { holder.toggle(option, null) }
                }
            }
        }
    }
}

/**
 * One tappable option. When its selectedOption flag is set it is filled purple with yellow text;
 * otherwise it has a gray outline on a light fill. Its test tag is PICK_OPTION_ followed by the
 * option id, and the points line appears only when points is not null.
 */
@Composable
private fun OptionChip(option: BetOptions, modifier: Modifier, onClick: () -> Unit) {
    val selected = option.selectedOption
    Box(
        modifier = modifier
            .testTag(PICK_OPTION_ + option.id)
            .border(1.dp, if (selected) purpleB0 else grayE4, RoundedCornerShape(4.dp))
            .background(if (selected) purpleB0 else whiteFB, RoundedCornerShape(4.dp))
            .click(onClick)
            .padding(horizontal = 8.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = option.name ?: "",
                style = TextStyle(
                    color = if (selected) yellow45 else black28,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
            option.points?.let { points ->
                Text(
                    text = "${points.toPoints()} pts",
                    style = TextStyle(
                        color = if (selected) white else purpleB0,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W600,
                        fontFamily = montserrat,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    }
}
