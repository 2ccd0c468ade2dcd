/*
 * Builds the scrollable body of a league-picker sheet with Compose. BodyFootball reads
 * sportCategoryData from PlaceParlayViewModel and renders either GenderSelection or an "all" row,
 * followed by the categories. Each category is a collapsible header whose open state lives only in
 * the composition. When open, it shows its own "all" row and its leagues. Tapping an AllItem
 * writes the selection into the view model and calls one of three loaders. GenderSelection works
 * on a separate PickSelectionViewModel, using the codes "M" and "W".
 */
package com.evrerio.us.ui.components.sheets

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.models.League
import com.evrerio.us.models.SportsEnum
import com.evrerio.us.models.event_filters.AllFilter
import com.evrerio.us.models.event_filters.Category
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.purple1AB0
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.ui.resources.whiteF1
import com.evrerio.us.viewModels.PickSelectionViewModel
import com.evrerio.us.viewModels.place_parlay.PlaceParlayViewModel
import com.evrerio.us.viewModels.place_parlay.columnSize
import com.evrerio.us.viewModels.place_parlay.getAllCollege
import com.evrerio.us.viewModels.place_parlay.getAllFootball
import com.evrerio.us.viewModels.place_parlay.getLeagueCategory

@Composable
fun BodyFootball(sportSlug: String = "") {
    // The view model sets the column's height through columnSize, in dp, so content taller than
    // that height scrolls inside it instead of growing the sheet.
    val vm = getVM<PlaceParlayViewModel>()
    Column(
        modifier = Modifier.height(vm.columnSize.dp)
            .background(white)
            .verticalScroll(rememberScrollState())
    ) {
        // Nothing is drawn while sportCategoryData is null. For the basketball slug, the gender
        // buttons replace the all-filter row, but the categories render in both cases.
        vm.sportCategoryData?.let { sport ->
            if (sportSlug == SportsEnum.BASKETBALL.slug) GenderSelection()
            else sport.all_filter?.let { AllItem(it) }
            sport.categories?.let { Categories(it) }
        }
    }
}


@Composable
fun Categories(categories: List<Category>) {
    Column {
        // Each category is emitted in list order with no key, so each one's remembered expanded
        // flag is tied to its position in this loop.
        categories.forEach {
            CategoryFilterItem(it)
        }
    }
}


@Composable
fun AllItem(item: AllFilter) {
    // AllItem appears both at the top of the body and inside each expanded category, and it reads
    // and writes the same view model state in both places.
    val vm = getVM<PlaceParlayViewModel>()
    Row(
        Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(if (vm.listFilterType == item.id) purple1AB0 else white)
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
            .click {
                // A new League replaces the previous one before its id and name are set, so no
                // field of an earlier selection survives. The sheet is then closed and the sport
                // becomes "football".
                vm.leagueSelected = League()
                vm.showLeagueDialog = false
                vm.sportSelected = "FOOTBALL".lowercase()
                vm.leagueSelected.id = 1
                vm.leagueSelected.name = item.name ?: ""
                vm.selectedLeagueName = item.name ?: ""
                // Any name with "college" in it, in any case, is college; every other name falls
                // back to "football".
                vm.listFilterType = if(item.name?.contains("college", ignoreCase = true) == true) "college" else "football"
                // Incremented on every tap, so its value changes even when the same row is tapped
                // twice.
                vm.scrollPillList += 1
                // The branches are checked in order. Ids "conference" or "college" go to
                // getLeagueCategory. Otherwise an exact, case-sensitive name "All College" calls
                // getAllCollege, and everything else calls getAllFootball. For example, id "all"
                // with name "All College" sets listFilterType to "college" and calls
                // getAllCollege("all").
                if (item.id == "conference" || item.id == "college")
                    vm.getLeagueCategory(item.id)
                else if(item.name == "All College")
                    vm.getAllCollege(filterType = item.id)
                else vm.getAllFootball(filterType = item.id)
            },

        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.football_gray),
            contentDescription = "image description",
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(purpleB0),
            modifier = Modifier
                .padding(0.dp)
                .width(24.dp)
                .height(24.dp)
        )
        // A null name is shown as an empty label, matching the empty name stored on tap.
        Text(
            text = item.name ?: "",
            style = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight(600),
                color = gray55,
                fontFamily = montserrat,
            )
        )
    }
}


@Composable
fun CategoryFilterItem(category: Category) {
    val vm = getVM<PlaceParlayViewModel>()
    // Every category starts expanded. Plain remember keeps the flag only while this item stays in
    // the composition, so it resets if the item leaves and comes back.
    val expanded = remember { mutableStateOf(true) }

    Column {
        HorizontalDivider(
            modifier = Modifier
                .height(1.dp)
                .background(purple1AB0)
        )

        Row(
            Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(white)
                .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp).click {
                    // Tapping anywhere on the header row flips the expanded flag.
                    expanded.value = !expanded.value
                },
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f lets the title take all the width left over after the 22dp chevron badge.
            // A null name renders as a single space.
            Text(
                text = category.name ?: " ",
                modifier = Modifier.weight(1f),
                style = TextStyle(
                    fontSize = 14.sp,
                    fontWeight = FontWeight(800),
                    color = black28,
                    fontFamily = montserrat,
                )
            )
            // The round chevron badge has its own handler that flips the same flag as the header
            // row.
            Row(
                Modifier
                    .width(22.dp)
                    .height(22.dp)
                    .background(color = whiteF1, shape = RoundedCornerShape(100.dp))
                    .click {
                        expanded.value = !expanded.value
                    },
                horizontalArrangement = Arrangement.spacedBy(
                    10.dp,
                    Alignment.CenterHorizontally
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The chevron is rotated 270 degrees while expanded and 90 degrees while
                // collapsed, so it turns whenever the flag flips.
                Image(
                    painter = painterResource(id = R.drawable.chevron_gray),
                    contentDescription = "image description",
                    contentScale = ContentScale.None,
                    colorFilter = ColorFilter.tint(Color.Black),
                    modifier = Modifier
                        .width(18.dp)
                        .height(18.dp).rotate(if (expanded.value) 270f else 90f)
                )
            }
        }

        // The category's contents are animated in and out as the flag changes, rather than
        // appearing at once.
        AnimatedVisibility(visible = expanded.value) {
            Column {
                category.all_filter?.let { AllItem(it) }
                // The category's list_filter_type is passed to every league in it, and "league" is
                // used when that type is null.
                category.filters?.forEach { league -> LeagueItem(league, category.list_filter_type ?: "league") }
            }
        }

    }
}

@Composable
fun GenderSelection() {
    // The gender choice is read from and written to PickSelectionViewModel, not to the
    // PlaceParlayViewModel used by the rest of this sheet.
    val vm: PickSelectionViewModel = getVM()
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(62.dp)
                .background(white)
                .padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 16.dp)
                ,
            horizontalArrangement = Arrangement.spacedBy(
                space = 6.dp,
                alignment = Alignment.CenterHorizontally
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both buttons take weight 1f, so they split the row's width evenly. Each is selected
            // only when genderSelected holds its exact code.
            GenderButton(
                modifier = Modifier.weight(1f), selected = vm.genderSelected == "M", text = "Men",
            ) {
                vm.setGenderSelection("M")
            }
            GenderButton(
                modifier = Modifier.weight(1f), selected = vm.genderSelected == "W", text = "Women",
            ) {
                vm.setGenderSelection("W")
            }
        }
        // The summary row appears once genderSelected is not the empty string.
        if(vm.genderSelected != "") {
            // Any code other than "M" gets the women's label, so "W" shows "All Women’s
            // Basketball".
            val text = if(vm.genderSelected == "M") "All Men’s Basketball" else "All Women’s Basketball"
            // This row has no click handler and only displays the chosen gender's summary.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .background(white)
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.basketball_gray),
                    contentDescription = "image description",
                    contentScale = ContentScale.None,
                    colorFilter = ColorFilter.tint(purpleB0),
                    modifier = Modifier
                        .padding(0.dp)
                        .width(24.dp)
                        .height(24.dp)
                )
                androidx.compose.material.Text(
                    text = text,
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontWeight = FontWeight(600),
                        color = gray55,
                        fontFamily = montserrat,
                    )
                )
            }
        }
    }
}

/**
 * Unselected buttons are gray, and selected ones keep the purple defaults set below. When onClick
 * is null, a tap does nothing.
 */
@Composable
fun GenderButton(
    modifier: Modifier = Modifier, selected: Boolean = false, text: String = "Men", onClick: (() -> Unit)? = null
) {
    var borderColor = purpleB0
    var backgroundButton = purple1AB0
    var textColor = purpleB0
    if(!selected) {
        borderColor = grayE4
        backgroundButton = grayE4
        textColor = gray88
    }
    // The border and the background both use RoundedCornerShape(20.dp), so the fill lines up with
    // the 1dp outline at the 30dp height.
    Row(
        modifier = modifier
            .border(
                width = 1.dp,
                color = borderColor,
                shape = RoundedCornerShape(20.dp)
            )
            .height(30.dp)
            .background(
                backgroundButton,
                shape = RoundedCornerShape(20.dp)
            )
            .padding(8.dp)
            .click {
                // The safe call skips the tap when no handler was given.
                onClick?.invoke()
            },
        horizontalArrangement = Arrangement.spacedBy(
            space = 6.dp,
            alignment = Alignment.CenterHorizontally
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The text is centered with a 14sp line height so the 12sp label fits inside the 30dp pill
        // with its 8dp padding.
        androidx.compose.material.Text(
            text = text,
            style = TextStyle(
                fontSize = 12.sp,
                lineHeight = 14.sp,
                fontWeight = FontWeight(600),
                color = textColor,
                fontFamily = montserrat,
                textAlign = TextAlign.Center,
            )
        )

    }
}
