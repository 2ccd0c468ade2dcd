package com.evrerio.us.ui.components.cards

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.models.ContestEntry
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.viewModels.contest.ContestProfileViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.viewModels.viewholders.ReactionsViewHolder

/**
 * The inside of an entry card: who made the entry and its rank, points and picks, the outcome
 * caption once the entry has one, and the reactions bar. Tapping the top opens the entry's details
 * when [hasUnlocked]; a just-created entry ([isCreated]) shows no reactions bar.
 */
@Composable
fun EntryCardContent(
    vmHome: HomeActivityViewModel,
    entry: ContestEntry,
    vm: ContestProfileViewModel,
    isCreated: Boolean,
    context: Context,
    hasUnlocked: Boolean,
    likeObject: ReactionsViewHolder,
    mainRect: MutableState<Rect?>
) {
    // When locked this does nothing, so taps on the header and picks are silently ignored.
    val openDetails = {
        if (hasUnlocked) {
            // The contest profile shows its last list again when it comes back from the entry.
            vm.backFromEntry = true
            // A null id still navigates, with "0" as the parameter.
            context.navigate(Route.PARLAY_DETAILS.withParameter((entry.id ?: 0).toString()))
        }
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        // Only the header and picks open the details. The reactions bar lies outside this column,
        // so its taps never open the entry.
        Column(modifier = Modifier.clickableOnce { openDetails() }) {
            EntryCardHeader(entry, hasUnlocked)
            ParlayInfo(entry)
        }
        // The caption tells the outcome, so it shows only once the entry has one.
        if (entry.isDNQ || entry.results != null) {
            Spacer(modifier = Modifier.height(4.dp))
            Column(modifier = Modifier.clickableOnce {
                // An item prize is told in a dialog ("tap for details"); any other tap opens the
                // entry.
                if (!entry.isDNQ && !entry.results?.prize?.item.isNullOrEmpty()) {
                    // The dialog takes its result from prizeResult, so that is set together with
                    // the flag that shows it.
                    vm.prizeResult = entry.results
                    vm.showItemPrizeDialog = true
                } else {
                    openDetails()
                }
            }) {
                ParlayCardInfoText(entry)
            }
        }
        // A just-created entry loses both the divider and the reactions bar.
        if (!isCreated) {
            HorizontalDivider(thickness = 1.dp, color = grayE4)
            // Reading mainRect.value here recomposes the card each time the rect changes. A null
            // rect is passed on as is.
            EntryCardBottomBar(mainRect.value, entry, likeObject)
        }
    }
}

/** Rank and username of the entry, with a lock while its details can't be opened. */
@Composable
fun EntryCardHeader(entry: ContestEntry, hasUnlocked: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no rank there is neither the number nor the 8dp gap, so the name starts at the
        // padding.
        entry.rank?.let { rank ->
            Text(
                text = "#$rank",
                style = TextStyle(
                    color = purpleB0,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W800,
                    fontFamily = montserrat
                )
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        // A null username shows blank. The weight keeps the lock pinned to the right end.
        Text(
            text = entry.username ?: "",
            modifier = Modifier.weight(1f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(
                color = black28,
                fontSize = 14.sp,
                fontWeight = FontWeight.W700,
                fontFamily = montserrat
            )
        )
        // The lock shows exactly when openDetails would do nothing.
        if (!hasUnlocked) {
            Image(
                painter = painterResource(id = R.drawable.close_lock),
                contentDescription = "locked",
                modifier = Modifier.size(16.dp),
                contentScale = ContentScale.Fit
            )
        }
    }
}
