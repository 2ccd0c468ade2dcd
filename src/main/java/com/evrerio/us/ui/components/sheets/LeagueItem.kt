/*
 * Draws one league row whose highlight and tap both go through the shared PlaceParlayViewModel.
 * The row reads listFilterType and leagueSelected to decide whether it is selected, and a tap
 * hands the league and filter type to leagueItemClick. Recomposition after the view model changes
 * moves the highlight.
 */
package com.evrerio.us.ui.components.sheets

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.models.League
import com.evrerio.us.ui.components.utils.asyncPainter
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.purple1AB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.viewModels.place_parlay.PlaceParlayViewModel
import com.evrerio.us.viewModels.place_parlay.leagueItemClick

/** One league of the league sheet; a tap filters the events by it, with [filterType]. */
@Composable
fun LeagueItem(league: League, filterType: String) {
    val vm = getVM<PlaceParlayViewModel>()
    // A row is highlighted only when both the filter type and the league match, so the same league
    // under another filter type stays white. The two ids are compared through toString.
    val selected = vm.listFilterType == filterType &&
            vm.leagueSelected.id.toString() == league.id.toString()
    // click adds no ripple and no debounce. The 40 dp height minus 8 dp of padding at top and
    // bottom leaves 24 dp, which is the size of the icon.
    Row(
        Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(if (selected) purple1AB0 else white)
            .click { vm.leagueItemClick(league, filterType) }
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The sport icon is transparent until it loads, and stays so if loading fails.
        Image(
            painter = asyncPainter(league.sportIcon),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier.size(24.dp)
        )
        Text(
            text = league.name,
            style = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight(600),
                color = gray55,
                fontFamily = montserrat,
            )
        )
    }
}
