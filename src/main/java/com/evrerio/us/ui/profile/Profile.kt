/*
 * Builds a user's profile page from a route id. The id is parsed and compared with the signed-in
 * user to decide whether editing is offered, then used to load the user and their parlays into a
 * UserProfileViewModel. Profile lays out an optional back header and a lazy list. ProfileHeader
 * draws the picture, names, bio, two ProfileCount totals and the edit button, and
 * ProfileParlayItem draws one tappable parlay row. Both the header and the list filter the view
 * model's data by the parsed id, so data held for another user is not drawn.
 */
package com.evrerio.us.ui.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.core.utils.toPoints
import com.evrerio.us.models.profile.UserParlay
import com.evrerio.us.models.profile.UserProfile
import com.evrerio.us.ui.components.utils.asyncPainter
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.extensions.PROFILE_EDIT_TAPPED
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.dividerBackground
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.headerGradient
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.whiteF2
import com.evrerio.us.utils.PROFILE_EDIT_BUTTON
import com.evrerio.us.utils.PROFILE_PARLAY_
import com.evrerio.us.viewModels.UserProfileViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel

/**
 * A user's profile: picture, names, bio, counts and parlays. The own profile can be edited; a
 * profile opened from another screen has a back arrow.
 */
@Composable
fun Profile(model: HomeActivityViewModel, id: String) {
    val context = LocalContext.current
    val vm = getVM<UserProfileViewModel>()
    // An id that isn't a number, such as "abc", becomes 0.
    val userId = id.toIntOrNull() ?: 0
    // The 0 check keeps an unparseable id from counting as the own profile. A null prefs or userID
    // never matches either.
    val isOwn = userId != 0 && userId == model.prefs?.userID
    // The home tab shows the profile inside the home screen, which has its own header.
    val onHomeTab = runCatching {
        // Any exception while reading the route is caught and counted as not on the home tab, so
        // the back header is drawn.
        model.homeNavigatorController.currentBackStackEntry?.destination?.route == Route.HOME.route
    }.getOrDefault(false)

    // Keyed on the raw id, so a new id cancels the running load and starts getUser, then
    // getParlays, for the new user. A recomposition with the same id doesn't reload.
    LaunchedEffect(id) {
        vm.getUser(userId)
        vm.getParlays()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        if (!onHomeTab) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .background(headerGradient),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = { context.popBack() }) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                        tint = Color.White
                    )
                }
            }
        }
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item {
                // A user whose id differs from the parsed one is passed as null. The header then
                // shows the placeholder picture, empty names and zero counts until the matching
                // user loads.
                ProfileHeader(vm.user?.takeIf { it.id == userId }, isOwn) {
                    // The tap is logged before navigating to the edit screen.
                    model.trackFirebaseEvent(PROFILE_EDIT_TAPPED, null)
                    context.navigate(Route.EDIT_PROFILE)
                }
            }
            item {
                Text(
                    text = stringResource(CoreR.string.parlays).uppercase(),
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 8.dp),
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontFamily = montserrat,
                        fontWeight = FontWeight(700),
                        color = gray88
                    )
                )
            }
            // Only the parlays of the user on display are listed.
            if (vm.userId == userId) {
                // The item count comes from parlaysLoaded, not from the list size. parlaysLoaded
                // must never exceed vm.parlays.size, or the index read throws.
                items(vm.parlaysLoaded) { index ->
                    ProfileParlayItem(vm.parlays[index]) {
                        // The parlay is looked up again when the tap happens, and its id becomes
                        // the route parameter of the details screen.
                        context.navigate(Route.PARLAY_DETAILS.withParameter(vm.parlays[index].id.toString()))
                    }
                }
                // The empty message waits for parlaysComplete, so a list that is still loading
                // shows nothing rather than "no parlays yet".
                if (vm.parlaysComplete && vm.parlaysLoaded == 0) {
                    item {
                        Text(
                            text = stringResource(CoreR.string.no_parlays_yet),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(24.dp),
                            style = TextStyle(
                                fontSize = 14.sp,
                                fontFamily = montserrat,
                                color = gray88,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws a possibly null profile. Every field falls back to empty text, a placeholder or zero, so
 * the header can be shown before data arrives. The edit button appears only for isOwn and calls
 * onEdit.
 */
@Composable
fun ProfileHeader(user: UserProfile?, isOwn: Boolean, onEdit: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // A blank image URL counts as none, and the bundled no_photo_profile drawable is used
        // instead of asking asyncPainter for it.
        val picture = user?.image?.takeIf { it.isNotBlank() }
        Image(
            painter = if (picture != null) asyncPainter(picture) else painterResource(R.drawable.no_photo_profile),
            contentDescription = "Profile picture",
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(88.dp)
                .clip(CircleShape)
                .background(whiteF2)
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = user?.full_name.orEmpty(),
            style = TextStyle(fontSize = 18.sp, fontFamily = montserrat, fontWeight = FontWeight(700), color = black28)
        )
        // A null username gives an empty line rather than a lone "@".
        Text(
            text = user?.username?.let { "@$it" }.orEmpty(),
            style = TextStyle(fontSize = 14.sp, fontFamily = montserrat, fontWeight = FontWeight(600), color = gray88)
        )
        // The bio line is left out entirely when the title is null or only whitespace.
        if (!user?.title.isNullOrBlank()) {
            Text(
                text = user?.title.orEmpty(),
                style = TextStyle(fontSize = 13.sp, fontFamily = montserrat, color = black28, textAlign = TextAlign.Center)
            )
        }
        Row(
            modifier = Modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(32.dp)
        ) {
            // Counts missing from the profile show as 0.
            ProfileCount(user?.parlays_count ?: 0, stringResource(CoreR.string.parlays))
            ProfileCount(user?.wins_count ?: 0, stringResource(CoreR.string.wins))
        }
        if (isOwn) {
            // Modifier order matters here. The background is drawn under the clickable area, and
            // the last padding sits inside the pill, so the whole pill reacts to the tap.
            Text(
                text = stringResource(CoreR.string.edit_profile),
                modifier = Modifier
                    .padding(top = 8.dp)
                    .testTag(PROFILE_EDIT_BUTTON)
                    .background(purpleB0, RoundedCornerShape(42.dp))
                    .clickableOnce { onEdit() }
                    .padding(horizontal = 24.dp, vertical = 10.dp),
                style = TextStyle(fontSize = 14.sp, fontFamily = montserrat, fontWeight = FontWeight(700), color = Color.White)
            )
        }
    }
}

/**
 * Used for the parlays and wins totals in ProfileHeader.
 */
@Composable
fun ProfileCount(count: Int, label: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = count.toString(),
            style = TextStyle(fontSize = 16.sp, fontFamily = montserrat, fontWeight = FontWeight(700), color = black28)
        )
        Text(
            text = label,
            style = TextStyle(fontSize = 12.sp, fontFamily = montserrat, color = gray88)
        )
    }
}

/**
 * One parlay row: contest name and pick count on the left, points and status on the right, then a
 * divider. The padding comes after clickableOnce, so the whole column, side padding and divider
 * included, is the tap target.
 */
@Composable
fun ProfileParlayItem(parlay: UserParlay, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(PROFILE_PARLAY_ + parlay.id)
            .clickableOnce { onClick() }
            .padding(horizontal = 16.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = parlay.contest_name.orEmpty(),
                    style = TextStyle(fontSize = 14.sp, fontFamily = montserrat, fontWeight = FontWeight(700), color = black28)
                )
                // picks fills the placeholder of the picks_count string.
                Text(
                    text = stringResource(CoreR.string.picks_count, parlay.picks),
                    style = TextStyle(fontSize = 12.sp, fontFamily = montserrat, color = gray88)
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    text = parlay.points.toPoints(),
                    style = TextStyle(fontSize = 14.sp, fontFamily = montserrat, fontWeight = FontWeight(700), color = purpleB0)
                )
                Text(
                    text = parlay.status.orEmpty().replaceFirstChar { it.uppercase() },
                    style = TextStyle(fontSize = 12.sp, fontFamily = montserrat, color = gray88)
                )
            }
        }
        // The divider sits inside the clickable column, so it is drawn after every row, the last
        // one included.
        HorizontalDivider(thickness = 1.dp, color = dividerBackground)
    }
}
