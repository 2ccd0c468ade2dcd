/*
 * Builds the how-to-play screen: a scrollable list of tutorial categories whose headers expand to
 * show their videos, each video with a watch button. HowToPlayScreen takes the category list and
 * the loaded count from HowToPlayViewModel and asks it to fetch categories when the screen enters
 * composition. Each category row keeps its own expanded state and writes it back onto the Category
 * object, so the chevron and the tutorial list start out matching. WatchButton stores the chosen
 * video's URL and slug in the view model before it navigates to the video player route, and the
 * back action clears the list before popping.
 */
package com.evrerio.us.ui.how_to_play

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.models.response.howto.Category
import com.evrerio.us.models.response.howto.HowTo
import com.evrerio.us.ui.components.utils.asyncPainter
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.contest.CenterBar
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.pinkE9
import com.evrerio.us.ui.resources.whiteF2
import com.evrerio.us.viewModels.howToPlay.HowToPlayViewModel

@Composable
fun HowToPlayScreen() {
    // WatchButton fetches the same HowToPlayViewModel type, and the screen's list and the video
    // selection both pass through it.
    val howToVM:HowToPlayViewModel = getVM(HowToPlayViewModel::class.java)

    // The back action sets the count to 0 before it empties the list, so the lazy list never asks
    // for an index in an empty list. It then pops the screen through the view model's context.
    Scaffold(topBar = {
                    CenterBar(stringResource(com.evrerio.us.core.R.string.how_to_play), false, false, actionBack = {
                        howToVM.categoriesLoaded = 0
                        howToVM.categories = listOf()
                        howToVM.context?.popBack()
                    })
    }) { paddingScaffold ->
        LazyColumn(modifier = Modifier
            .fillMaxWidth()
            .padding(paddingScaffold)
            .fillMaxHeight()
            .background(Color.White)
            .padding(start = 16.dp,
                top = 16.dp,
                end = 16.dp,), contentPadding = PaddingValues(bottom = 8.dp)) {
            // The item count comes from categoriesLoaded, not from categories.size, so that count
            // must not exceed the list's length. With categoriesLoaded 3 and two categories, index
            // 2 would throw.
            items(count = howToVM.categoriesLoaded) { index ->
                HowtoPlayCategory(howToVM.categories[index])
            }
        }
    }

    // The constant key makes this run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(true) {
        howToVM.getCategories()
    }
}

@Composable
fun HowtoPlayCategory(category: Category = Category()) {
    // This value is read from category.expanded only when it is first remembered. After that, this
    // local state alone controls visibility.
    val state = remember { mutableStateOf(category.expanded) }
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(
            start = 0.dp,
            top = 0.dp,
            end = 0.dp,
            bottom = 8.dp,
        )
        .background(whiteF2, RoundedCornerShape(8.dp)),
        verticalArrangement = Arrangement.spacedBy(
            0.dp,
            Alignment.Top
        ),
        horizontalAlignment = Alignment.Start) {
        // The toggle is copied back to category.expanded so a row that the lazy list disposes and
        // later recreates starts in the same state. The header's chevron also reads that flag.
        PlayCategoryHeader(category, onClick = {
            state.value = !state.value
            category.expanded = state.value
        })

        // The tutorial list is composed only while it is expanded, with the default enter and exit
        // animations.
        AnimatedVisibility(visible = state.value) {
            TutorialList(category)
        }
    }
}

/**
 * Shows the category's tinted icon, its name and a chevron pushed to the far end. A tap runs
 * onClick and rotates the chevron between 90 and -90 degrees.
 */
@Composable
fun PlayCategoryHeader(category: Category = Category(), onClick : (() -> Unit)? = null) {
    // Starts at 90 degrees for a collapsed category and -90 for an expanded one, and each tap
    // negates it, so the chevron alternates between 90 and -90 in step with the expanded flag.
    val rotation = remember { mutableFloatStateOf(if (category.expanded) -90.0f else 90.0f) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .padding(
                start = 8.dp,
                top = 12.dp,
                end = 16.dp,
                bottom = 12.dp,
            )
            .click {
                // onClick runs before the flip, and the chevron still flips when no onClick is
                // given.
                onClick?.invoke()
                // flips the chevron between pointing one way and the other
                rotation.floatValue = rotation.floatValue * -1
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon loads from category.icon_url and is tinted black28 whatever its own colours
        // are.
        Image(
            painter = asyncPainter(category.icon_url),
            contentDescription = "image description",
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .padding(0.dp)
                .width(20.dp)
                .height(20.dp),
            colorFilter = ColorFilter.tint(black28)
        )
        // A null name shows as empty text, so the row keeps its layout.
        Text(
            text = category.name.orEmpty(),
            modifier = Modifier.padding(
                start = 8.dp,
            ),
            style = TextStyle(
                fontSize = 14.sp,
                fontFamily = montserrat,
                fontWeight = FontWeight(700),
                color = black28,
            )
        )
        // The weighted spacer takes the leftover width, which pushes the chevron to the right
        // edge.
        Spacer(Modifier.weight(1f))
        Image(
            painter = painterResource(R.drawable.chevron_gray),
            contentDescription = "image description",
            contentScale = ContentScale.None,
            modifier = Modifier
                .padding(0.dp)
                .width(24.dp)
                .height(24.dp)
                .rotate(rotation.floatValue),
            colorFilter = ColorFilter.tint(black28)
        )
    }
}

@Composable
fun TutorialList(category: Category = Category()) {
    Column(
        modifier = Modifier.padding(
            start = 8.dp,
            top = 0.dp,
            end = 16.dp,
            bottom = 16.dp,
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null how_tos list shows nothing, leaving only the column's padding.
        category.how_tos?.forEach { howTo ->
            TutorialItem(howTo)
        }
    }
}

@Composable
fun TutorialItem(howTo: HowTo = HowTo()) {
    // Each row has a fixed height of 50dp. A 22dp-wide column on the left holds the timeline line
    // and the seen marker.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .padding(),
        horizontalArrangement = Arrangement.spacedBy(
            4.dp,
            Alignment.Start
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier
            .width(22.dp)
            .fillMaxHeight()) {
            // The divider is drawn first, and the icon is drawn over it at the same centre. Where
            // they overlap, the icon's whiteF2 background hides the line, so the line seems to
            // pass behind the marker.
            VerticalDivider(
                modifier = Modifier
                    .background(pinkE9)
                    .align(Alignment.Center)
            )
            // Only has_seen == true shows the green check; false or null shows the unselected
            // circle. The 18dp box minus 2dp inner padding on each side leaves 14dp for the
            // drawable.
            Image(
                painter = painterResource(if (howTo.has_seen == true) R.drawable.check_circle_4_green else R.drawable.check_circle_unselected),
                contentDescription = "image description",
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .align(Alignment.Center)
                    .background(whiteF2)
                    .padding(0.025.dp)
                    .width(18.dp)
                    .height(18.dp)
                    .padding(2.dp)
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.Start), modifier = Modifier.padding(top = 4.dp, bottom = 4.dp)) {
            // A 42dp height minus 8dp top and bottom padding leaves 26dp for content, which
            // matches WatchButton's 26dp height.
            Row(modifier = Modifier
                .height(42.dp)
                .background(Color(0xFFE6E1EF), RoundedCornerShape(4.dp))
                .padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween) {
                Text(
                    text = howTo.title.orEmpty(),
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontFamily = montserrat,
                        fontWeight = FontWeight(700),
                        color = black28,
                    )
                )
                Spacer(Modifier.weight(1f))
                WatchButton(howTo)
            }
        }
    }
}

@Composable
fun WatchButton(howTo: HowTo = HowTo()) {
    // The button fetches the view model itself instead of taking it as a parameter.
    val vm:HowToPlayViewModel = getVM(HowToPlayViewModel::class.java)
    // The size is fixed at 75 by 26dp, so the label and the arrow must fit in 75dp minus 12dp of
    // horizontal padding.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally), modifier = Modifier
        .width(75.dp)
        .height(26.dp)
        .background(Color(0xFFD8CEE9), RoundedCornerShape(4.dp))
        .padding(
            start = 8.dp,
            top = 4.dp,
            end = 4.dp,
            bottom = 4.dp,
        )
        .click {
            // A null url or slug leaves the view model's earlier value in place, but videoVisible
            // is still set and navigation still happens.
            howTo.url?.let { vm.videoSelected = it }
            howTo.slug?.let { vm.slug = it }
            vm.videoVisible = true
            vm.context?.navigate(Route.VIDEO_PLAYER.route)
        }) {
        Text(
            text = "Watch",
            style = TextStyle(
                fontSize = 12.sp,
                fontFamily = montserrat,
                fontWeight = FontWeight(600),
                color = black28,
            )
        )
        // FillBounds stretches the play arrow to fill the full 18dp square, even if the drawable
        // has a different aspect ratio.
        Image(
            painter = painterResource(R.drawable.play_arrow),
            contentDescription = "image description",
            contentScale = ContentScale.FillBounds,
            modifier = Modifier
                .padding(0.dp)
                .width(18.dp)
                .height(18.dp)
        )
    }
}
