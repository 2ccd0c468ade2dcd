/*
 * Renders the entry tickets screen inside BasicScaffold: a header with the ticket count, an
 * explanation, a scrolling list of TicketItem rows and a button that navigates to the packages
 * route. All data comes from FreePlayViewModel and is read on each composition; the screen holds
 * no state of its own. The back arrow pops the screen through the context. TicketItem turns one
 * EntryTicket into a row of label, optional expiry and value.
 */
package com.evrerio.us.ui.free_play

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.R as CoreR
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.transactionDate
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.core.utils.toDecimalFormatDollar
import com.evrerio.us.models.tickets.EntryTicket
import com.evrerio.us.ui.components.BasicScaffold
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.dividerBackground
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.yellow45
import com.evrerio.us.utils.ENTRY_TICKETS_COUNT
import com.evrerio.us.viewModels.FreePlayViewModel

/**
 * The user's entry tickets: how many, each one's value and expiry, and the way to get more.
 */
@Composable
fun FreePlay() {
    val context = LocalContext.current
    // getVM supplies the view model, and the screen only reads ticketsCount, tickets and
    // loadComplete from it.
    val vm = getVM<FreePlayViewModel>()
    BasicScaffold(title = stringResource(CoreR.string.entry_tickets), onBackClick = { context.popBack() }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Image(
                    painter = painterResource(R.drawable.purple_ticket),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp)
                )
                Column(modifier = Modifier.weight(1f)) {
                    // The large number is ticketsCount, a field separate from the list, so it is
                    // shown as the view model reports it, not counted from tickets. The test tag
                    // lets UI tests find this Text.
                    Text(
                        text = vm.ticketsCount.toString(),
                        modifier = Modifier.testTag(ENTRY_TICKETS_COUNT),
                        style = TextStyle(fontSize = 24.sp, fontFamily = montserrat, fontWeight = FontWeight(800), color = black28)
                    )
                    Text(
                        text = stringResource(CoreR.string.tickets_available),
                        style = TextStyle(fontSize = 12.sp, fontFamily = montserrat, color = gray88)
                    )
                }
            }
            Text(
                text = stringResource(CoreR.string.entry_tickets_explained),
                modifier = Modifier.padding(horizontal = 16.dp),
                style = TextStyle(fontSize = 13.sp, fontFamily = montserrat, color = gray88)
            )
            // weight(1f) gives the list all the height left between the header text and the bottom
            // button, so the button stays pinned at the bottom and only the list scrolls.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 8.dp)
            ) {
                // No key is given, so rows are identified by position, and each index is read back
                // from vm.tickets when its row is composed.
                items(vm.tickets.size) { index ->
                    TicketItem(vm.tickets[index])
                }
                // The empty message also requires loadComplete, so while tickets are still loading
                // the list area stays blank instead of saying there are none. With one or more
                // tickets it never shows.
                if (vm.loadComplete && vm.tickets.isEmpty()) {
                    item {
                        Text(
                            text = stringResource(CoreR.string.no_tickets),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(24.dp),
                            style = TextStyle(fontSize = 14.sp, fontFamily = montserrat, color = gray88, textAlign = TextAlign.Center)
                        )
                    }
                }
            }
            // The outer 16dp padding comes before the background, leaving a margin that is neither
            // yellow nor tappable. The 14dp vertical padding comes after clickableOnce, so it lies
            // inside both the pill and the tap area.
            Text(
                text = stringResource(CoreR.string.get_more_tickets),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .background(yellow45, RoundedCornerShape(42.dp))
                    .clickableOnce { context.navigate(Route.PACKAGES) }
                    .padding(vertical = 14.dp),
                style = TextStyle(
                    fontSize = 15.sp,
                    fontFamily = montserrat,
                    fontWeight = FontWeight(700),
                    color = black28,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}

/**
 * Draws one ticket row followed by a full-width divider. The divider is drawn after every row,
 * including the last.
 */
@Composable
fun TicketItem(ticket: EntryTicket) {
    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Image(painter = painterResource(R.drawable.ticket), contentDescription = null, modifier = Modifier.size(28.dp))
            Column(modifier = Modifier.weight(1f)) {
                // orEmpty followed by ifBlank means a null, empty or whitespace-only source all
                // fall back to the generic entry ticket label; for example, a source of "  " shows
                // that label.
                Text(
                    text = ticket.source.orEmpty().ifBlank { stringResource(CoreR.string.entry_ticket) },
                    style = TextStyle(fontSize = 14.sp, fontFamily = montserrat, fontWeight = FontWeight(700), color = black28)
                )
                // With no expires value, the row shows only the label line. When transactionDate
                // returns null, the raw expires value is passed to the expires_on format instead.
                ticket.expires?.let { expires ->
                    Text(
                        text = stringResource(CoreR.string.expires_on, expires.transactionDate() ?: expires),
                        style = TextStyle(fontSize = 12.sp, fontFamily = montserrat, color = gray88)
                    )
                }
            }
            // toDecimalFormatDollar formats the value, and the weighted column beside it pushes
            // the value to the right end of the row.
            Text(
                text = ticket.value.toDecimalFormatDollar(),
                style = TextStyle(fontSize = 14.sp, fontFamily = montserrat, fontWeight = FontWeight(800), color = purpleB0)
            )
        }
        HorizontalDivider(thickness = 1.dp, color = dividerBackground)
    }
}
