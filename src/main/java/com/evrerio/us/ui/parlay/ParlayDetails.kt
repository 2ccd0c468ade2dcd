/*
 * Shows one contest entry using two view models. ParlayDetailsViewModel supplies the entry, the
 * selected tab, the error text and the prize-dialog flag. ChatViewModel supplies the entry's
 * comment thread. Both are set up from the route id when the screen first composes, and again
 * whenever the id changes. Later changes reach the screen only through their observable fields;
 * the remembered reactions holder is the only state kept here. The summary card and the pick rows
 * appear once the entry has loaded, and the tab index alone decides whether the picks or the chat
 * fill the space below the tabs.
 */
package com.evrerio.us.ui.parlay

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.models.ContestEntry
import com.evrerio.us.models.EntryPick
import com.evrerio.us.ui.components.BasicScaffold
import com.evrerio.us.ui.components.cards.EntryCardBottomBar
import com.evrerio.us.ui.components.cards.EntryCardHeader
import com.evrerio.us.ui.components.cards.ParlayCardInfoText
import com.evrerio.us.ui.components.cards.ParlayInfo
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.components.chat.compose_chat.elements.AddComment
import com.evrerio.us.ui.components.chat.compose_chat.elements.Chat
import com.evrerio.us.ui.components.chat.compose_chat.extension.handleMessages
import com.evrerio.us.ui.components.sheets.ErrorToast
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.contest.ItemPrizeDialog
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.grayHomeBackground
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.viewModels.ParlayDetailsViewModel
import com.evrerio.us.viewModels.viewholders.ReactionsViewHolder

/**
 * One entry of a contest: its summary and reactions, then the tabs Picks and Chat (the entry's
 * chat, type "parlayEntry"). [goToChat] opens on the chat, [openPopup] shows an item prize the
 * entry won, [commentId] (other than "0") is the comment the chat opens at.
 */
@Composable
fun ParlayDetails(id: String, goToChat: Boolean, openPopup: Boolean, commentId: String = "0") {
    // Used only by the back button, which pops this screen off the context's stack.
    val context = LocalContext.current
    val vm: ParlayDetailsViewModel = getVM()
    val chatVM: ChatViewModel = getVM()

    // Keyed on id, so it runs on first composition and again if the screen is recomposed with
    // another entry id. The id must parse as an Int, since toInt() throws on anything else.
    LaunchedEffect(id) {
        vm.initViewModel(id.toInt(), goToChat, openPopup)
        // The chat is bound to this entry under the type "parlayEntry" and the same numeric id.
        chatVM.initViewModel("parlayEntry", id.toInt())
        // The message handler starts only while parlayMessagesJob is null, so a rerun of this
        // effect for a new id does not start a second handler beside the first.
        if (chatVM.parlayMessagesJob == null) chatVM.handleMessages()
    }

    // Until the entry loads, the title falls back to "Entry".
    BasicScaffold(
        title = vm.entry?.contest_name ?: "Entry",
        onBackClick = { context.popBack() }
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(grayHomeBackground)
        ) {
            // Visible while errorMessage is non-empty; closing it clears the text, which hides it
            // again.
            ErrorToast(vm.errorMessage, vm.errorMessage.isNotEmpty()) { vm.errorMessage = "" }
            // The summary card is drawn only after the entry has loaded; before that the tabs sit
            // directly under the toolbar.
            vm.entry?.let { entry ->
                EntrySummary(vm, entry)
            }
            // vm.tab is the single source of the selection: index 0 is Picks, 1 is Chat, and a tap
            // only writes the index back to the view model.
            TabRow(selectedTabIndex = vm.tab, containerColor = white, contentColor = purpleB0) {
                listOf("Picks", "Chat").forEachIndexed { index, title ->
                    Tab(
                        selected = vm.tab == index,
                        onClick = { vm.tab = index },
                        text = {
                            Text(
                                text = title,
                                style = TextStyle(
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.W700,
                                    fontFamily = montserrat
                                )
                            )
                        }
                    )
                }
            }
            // weight(1f) gives this box all the height left under the summary and the tabs, so the
            // list or the chat scrolls inside it.
            Box(modifier = Modifier
                .fillMaxWidth()
                .weight(1f)) {
                // Any tab value other than 1 shows the picks.
                if (vm.tab == 1) {
                    Column(modifier = Modifier.fillMaxSize()) {
                        // The chat takes the remaining height, so the comment input below it stays
                        // pinned to the bottom.
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)) {
                            // The comment count is 0 until the entry loads. A commentId of "0", or
                            // one that is not numeric, becomes null, while "42" becomes 42, so the
                            // chat only jumps to a comment when a real id was passed.
                            Chat(
                                viewModel = chatVM,
                                vm.entry?.num_comments ?: 0,
                                commentId.takeIf { it != "0" }?.toIntOrNull()
                            )
                        }
                        AddComment(chatVM) {}
                    }
                } else {
                    // An entry that has not loaded yet gives an empty list, so the tab body still
                    // composes with no rows.
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        items(vm.entry?.picks ?: emptyList()) { pick ->
                            PickRow(pick)
                            // Each row is followed by its own divider, the last one included.
                            HorizontalDivider(thickness = 1.dp, color = grayE4)
                        }
                    }
                }
            }
        }
    }

    // Placed after the scaffold so the dialog draws over the whole screen. It gets the entry's
    // results, which are null while the entry is missing, and closing it resets the flag.
    if (vm.showPrizeDialog) {
        ItemPrizeDialog(vm.entry?.results) { vm.showPrizeDialog = false }
    }
}

/**
 * The entry card at the top of the screen: header, parlay info, optional result text and the
 * reactions bar. The reactions holder is remembered per entry object, so a reloaded entry gets a
 * fresh holder bound to it and the view model, while recompositions with the same entry keep the
 * holder already made.
 */
@Composable
private fun EntrySummary(vm: ParlayDetailsViewModel, entry: ContestEntry) {
    val likeObject = remember(entry) { ReactionsViewHolder(entry, vm) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .background(white, RoundedCornerShape(10.dp))
    ) {
        EntryCardHeader(entry, true)
        ParlayInfo(entry)
        // The info text appears only for an entry marked DNQ or one that already has results;
        // otherwise the header and parlay info run straight into the divider.
        if (entry.isDNQ || entry.results != null) {
            Spacer(modifier = Modifier.size(4.dp))
            ParlayCardInfoText(entry)
        }
        HorizontalDivider(thickness = 1.dp, color = grayE4)
        EntryCardBottomBar(null, entry, likeObject)
    }
}

/** One pick: how it stands, the event and the market with the option chosen, and its odds. */
@Composable
private fun PickRow(pick: EntryPick) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(white)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only "won" and "lost" get their own icons; any other status, including an empty one,
        // shows the tie icon.
        val icon = when (pick.status) {
            "won" -> R.drawable.green_tick_circle
            "lost" -> R.drawable.ic_lose_game
            else -> R.drawable.ic_tie_game
        }
        // The raw status string serves as the image's accessibility text.
        Image(
            painter = painterResource(id = icon),
            contentDescription = pick.status,
            modifier = Modifier.size(20.dp),
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) lets the event and market text take the width left after the icon and the
        // odds, so long names wrap instead of pushing the odds off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = pick.event,
                style = TextStyle(color = black28, fontSize = 14.sp, fontWeight = FontWeight.W700, fontFamily = montserrat)
            )
            // Market and chosen option share one line: market "Total" with selection "Over" reads
            // "Total: Over".
            Text(
                text = "${pick.market}: ${pick.selection}",
                style = TextStyle(color = gray55, fontSize = 13.sp, fontWeight = FontWeight.W500, fontFamily = montserrat)
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        // End-aligned so the odds and the points line up at the row's right edge.
        Column(horizontalAlignment = Alignment.End) {
            Text(
                text = pick.odds,
                style = TextStyle(color = black28, fontSize = 14.sp, fontWeight = FontWeight.W700, fontFamily = montserrat)
            )
            // The points line is left out when points is an empty string; otherwise a value of "3"
            // shows as "3 pts".
            if (pick.points.isNotEmpty()) {
                Text(
                    text = "${pick.points} pts",
                    style = TextStyle(color = gray88, fontSize = 12.sp, fontWeight = FontWeight.W600, fontFamily = montserrat)
                )
            }
        }
    }
}
