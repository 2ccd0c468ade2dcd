/*
 * Builds the user search screen from GlobalSearchViewModel, whose flags pick one of three bodies
 * under the header: recent searches, an empty state or the users found. Typing writes searchTerm
 * and then either searches or reloads the recents, and the view model's state redraws the body.
 * SearchResults serves both the recent and the found lists. It records each tapped user through
 * addRecentGlobalSearch before opening USER_PROFILE. SearchResultItem draws one row, and
 * SearchEmptyState draws the no-match view.
 */
package com.evrerio.us.ui.components.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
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
import com.evrerio.us.core.preferences.addRecentGlobalSearch
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.response.GlobalSearch
import com.evrerio.us.ui.components.utils.asyncPainter
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.dividerBackground
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.headerGradient
import com.evrerio.us.ui.resources.whiteF2
import com.evrerio.us.utils.GLOBAL_SEARCH_FIELD
import com.evrerio.us.utils.GLOBAL_SEARCH_RESULT_
import com.evrerio.us.viewModels.GlobalSearchViewModel

/**
 * Search of users by name: the recent searches until something is typed, then the users found.
 * A result opens that user's profile and becomes the newest recent search.
 */
@Composable
fun GlobalSearchLayout() {
    val context = LocalContext.current
    // getVM returns the activity's shared instance, so a term from an earlier visit can still be
    // held; the effect below clears it.
    val vm = getVM<GlobalSearchViewModel>()

    // Runs once each time the screen enters composition. The term is cleared before initViewModel,
    // so the field and its placeholder start empty along with the recents view.
    LaunchedEffect(true) {
        vm.searchTerm = ""
        vm.initViewModel()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .background(headerGradient)
                .padding(end = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // popBack is called on the context read during composition, since LocalContext cannot
            // be read inside the click lambda.
            IconButton(onClick = { context.popBack() }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
            }
            // The placeholder and the field share this Box. The hint is drawn first and the
            // BasicTextField, which has no background of its own, on top of it, so the hint shows
            // through until a character is typed.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(horizontal = 12.dp, vertical = 10.dp)
            ) {
                if (vm.searchTerm.isEmpty()) {
                    Text(
                        text = stringResource(CoreR.string.search_users),
                        style = TextStyle(fontSize = 14.sp, fontFamily = montserrat, color = gray88)
                    )
                }
                // enabled comes from the view model, so the view model decides when typing is
                // allowed; singleLine keeps the input to one scrolling line.
                BasicTextField(
                    value = vm.searchTerm,
                    onValueChange = { text ->
                        vm.searchTerm = text
                        // An emptied field goes back to the recent searches.
                        if (text.isEmpty()) vm.initViewModel() else vm.search(text)
                    },
                    enabled = vm.enabledBasicField,
                    singleLine = true,
                    textStyle = TextStyle(fontSize = 14.sp, fontFamily = montserrat, color = black28),
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag(GLOBAL_SEARCH_FIELD)
                )
            }
        }

        when {
            // The order matters: showRecentItems wins over showEmptyState, and the found list is
            // the fallback when neither flag is set.
            vm.showRecentItems -> {
                Text(
                    text = stringResource(CoreR.string.recent).uppercase(),
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
                    style = TextStyle(fontSize = 12.sp, fontFamily = montserrat, fontWeight = FontWeight(700), color = gray88)
                )
                // Passing the list's own size shows every recent search.
                SearchResults(vm.recentItemsFound, vm.recentItemsFound.size, vm)
            }

            vm.showEmptyState -> SearchEmptyState()

            else -> SearchResults(vm.itemsFound, vm.searchItemsLoaded, vm)
        }
    }
}

/**
 * Shows the first count items of the list. A tap records the item as a recent search and then
 * opens that user's profile.
 */
@Composable
fun SearchResults(items: List<GlobalSearch>, count: Int, vm: GlobalSearchViewModel) {
    val context = LocalContext.current
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // count is capped at the list size so items[index] stays in range. For example, count 20
        // with 12 items gives 12 rows, and count 0 gives none.
        items(count.coerceAtMost(items.size)) { index ->
            val item = items[index]
            SearchResultItem(item) {
                // With prefs null the ?. call records nothing, but the profile still opens.
                vm.prefs?.addRecentGlobalSearch(item)
                // item.id goes into the route as text through toString.
                context.navigate(Route.USER_PROFILE.withParameter(item.id.toString()))
            }
        }
    }
}

@Composable
fun SearchResultItem(item: GlobalSearch, onClick: () -> Unit) {
    // The test tag joins GLOBAL_SEARCH_RESULT_ with the id, giving one tag per user. The click
    // modifier comes before the horizontal padding, so the full row width, padding included, takes
    // taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(GLOBAL_SEARCH_RESULT_ + item.id)
            .clickableOnce { onClick() }
            .padding(horizontal = 16.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null and a blank profile_pic both fall to the local placeholder, because takeIf
            // turns blank into null.
            val picture = item.profile_pic?.takeIf { it.isNotBlank() }
            Image(
                painter = if (picture != null) asyncPainter(picture) else painterResource(R.drawable.no_photo_profile),
                contentDescription = "Profile picture",
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(whiteF2)
            )
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // A null username shows as an empty line rather than the text null.
                Text(
                    text = item.username.orEmpty(),
                    style = TextStyle(fontSize = 14.sp, fontFamily = montserrat, fontWeight = FontWeight(700), color = black28)
                )
                // The display-name line is left out when it is null or blank, leaving the username
                // alone beside the picture.
                if (!item.name.isNullOrBlank()) {
                    Text(
                        text = item.name,
                        style = TextStyle(fontSize = 12.sp, fontFamily = montserrat, color = gray88)
                    )
                }
            }
        }
        HorizontalDivider(thickness = 1.dp, color = dividerBackground)
    }
}

/**
 * Drawn in place of the list when showEmptyState is set and the recents are not shown; it has no
 * actions.
 */
@Composable
fun SearchEmptyState() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Image(
            painter = painterResource(R.drawable.search_emptystate),
            contentDescription = null,
            modifier = Modifier.size(120.dp)
        )
        Text(
            text = stringResource(CoreR.string.search_users_empty),
            modifier = Modifier.padding(top = 16.dp),
            style = TextStyle(
                fontSize = 14.sp,
                fontFamily = montserrat,
                fontWeight = FontWeight(600),
                color = gray88,
                textAlign = TextAlign.Center
            )
        )
    }
}
