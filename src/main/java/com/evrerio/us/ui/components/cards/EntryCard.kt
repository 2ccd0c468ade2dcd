/*
 * Compose building blocks for one contest entry card. EntryCard wraps the content in a white
 * elevated card and records the card's bounds in root coordinates into mainRect. It then passes
 * that state, the home and contest-profile view models and the ReactionsViewHolder on to
 * EntryCardContent. ParlayInfo draws a points/picks strip from the entry. EntryCardBottomBar turns
 * likeObject's flags and counts into fire, poop, share and comment buttons, and sends its rect to
 * Share when sharing is requested. ParlayCardInfoText picks one status line from the entry's
 * qualification and prize fields.
 */
package com.evrerio.us.ui.components.cards

import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.R
import com.evrerio.us.core.context.getViewModel
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.utils.toDecimalFormatDollar
import com.evrerio.us.core.utils.toPoints
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.fonts.montserratExtraBold
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.models.ContestEntry
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.grayBC
import com.evrerio.us.ui.resources.white
import com.evrerio.us.ui.resources.whiteF1
import com.evrerio.us.ui.resources.weight_600
import com.evrerio.us.viewModels.contest.ContestProfileViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.viewModels.viewholders.ReactionsViewHolder

/**
 * Every parameter has a default, so a call with no arguments renders an empty ContestEntry with a
 * fresh ReactionsViewHolder.
 */
@Composable
fun EntryCard(
    hasUnlocked: Boolean = true,
    entry: ContestEntry = ContestEntry(),
    isCreated: Boolean = false,
    likeObject: ReactionsViewHolder = ReactionsViewHolder(),

    ) {
    val context = LocalContext.current
    val vmHome = getVM(HomeActivityViewModel::class.java)
    // Starts as null and is filled only after the first layout pass, so any reader of mainRect
    // during the first composition sees null.
    val mainRect = remember { mutableStateOf<Rect?>(null) }
    val vm = context.getViewModel(ContestProfileViewModel::class.java)
    // Reassigned on every recomposition, so likeObject always holds the ContestProfileViewModel
    // looked up from the current context by the time a reaction button is tapped.
    likeObject.mainViewModel = vm

    // Padding is applied before onGloballyPositioned, so the recorded bounds are the area inside
    // the 8 dp margin, not including it.
    val modifier = Modifier
        .padding(all = 8.dp)
        .onGloballyPositioned { coordinates ->
            mainRect.value = coordinates.boundsInRoot()
        }
    ElevatedCard(
        modifier = modifier,
        shape = RoundedCornerShape(size = 10.dp),
        colors = CardDefaults.cardColors(
            containerColor = white
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 5.dp
        )
    ) {
        EntryCardContent(vmHome, entry, vm, isCreated, context, hasUnlocked, likeObject, mainRect)
    }
}

@Composable
fun ParlayInfo(entry: ContestEntry = ContestEntry()) {

    // The strip has a fixed 25 dp height. Both children have weight 1f with fill, so points and
    // picks each get half of the width left after the 1 dp divider.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(25.dp)
            .background(color = whiteF1)
            .padding(horizontal = 16.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // Only this side gets fillMaxHeight. PicksInfo centres its own column inside whatever
        // height its Row takes.
        PointsInfo(Modifier
            .weight(1f, true)
            .fillMaxHeight(), entry.points)
        Divider(
            modifier = Modifier.width(width = 1.dp)
                .padding(vertical = 3.dp)
                .fillMaxHeight(),
            color = grayBC
        )
        PicksInfo(Modifier
            .weight(1f, true), entry.num_picks.toString())
    }
}

@Composable
fun PointsInfo(modifier: Modifier, points: String = "") {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.points_),
            style = TextStyle(
                color = gray88,
                fontSize = 10.8.sp,
                fontWeight = FontWeight.W600,
                fontFamily = montserrat,
            ),
        )
        Spacer(modifier = Modifier.width(4.dp))
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = if (points.isEmpty()) "" else points.toDouble().toPoints(),
                modifier = Modifier.padding(
                    start = 0.dp, top = 1.7.dp, end = 0.dp, bottom = 0.dp
                ),
                style = TextStyle(
                    color = gray55,
                    fontSize = 14.sp,
                    fontFamily = montserratExtraBold,
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // The column is vertically centred, so this spacer pushes the value up by half the
            // height_points_picks dimension. PicksInfo uses the same spacer, which keeps both
            // values on the same line.
            Spacer(
                modifier = Modifier.height(
                    dimensionResource(
                        id = com.evrerio.us.R.dimen.height_points_picks
                    )
                )
            )
        }
    }
}

@Composable
fun PicksInfo(modifier: Modifier, picks: String) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.picks_),
            style = TextStyle(
                color = gray88,
                fontSize = 10.8.sp,
                fontWeight = weight_600,
                fontFamily = montserrat,
            ),
        )
        Spacer(modifier = Modifier.width(4.dp))
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Shown exactly as given, with no formatting. ParlayInfo passes num_picks.toString(),
            // for example "4".
            Text(
                text = picks,
                modifier = Modifier.padding(
                    start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp
                ),
                style = TextStyle(
                    color = gray88,
                    fontSize = 14.sp,
                    fontFamily = montserratExtraBold,
                ),
            )
            Spacer(
                modifier = Modifier.height(
                    dimensionResource(
                        id = com.evrerio.us.R.dimen.height_points_picks
                    )
                )
            )
        }
    }
}

@Composable
fun EntryCardBottomBar(
    rect: Rect?,
    entry: ContestEntry = ContestEntry(),
    likeObject: ReactionsViewHolder
) {
    val vmHome = getVM(HomeActivityViewModel::class.java)
    val context = LocalContext.current
    // Set by the share button and consumed after the Row, so Share runs in composition rather than
    // inside the click callback.
    val shareRequest = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.height(30.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {

        // Icons and count colours follow likeObject's like and dislike flags. A selected reaction
        // gets the filled icon and the darker gray55 count; an unselected one gets grayBC.
        val likeIcon =
            if (likeObject.like) com.evrerio.us.R.drawable.bar_fire_selected else com.evrerio.us.R.drawable.bar_fire_unselected
        val dislikeIcon =
            if (likeObject.dislike) com.evrerio.us.R.drawable.bar_poop_selected else com.evrerio.us.R.drawable.bar_poop_unselected
        val likeColor =
            if (likeObject.like) gray55 else grayBC
        val dislikeColor =
            if (likeObject.dislike) gray55 else grayBC
        EntryBottomBarItem(
            modifier = Modifier.weight(1f, true),
            iconRes = likeIcon,
            color = likeColor,
            showCount = true,
            count = likeObject.likeCount,
            onClick = {
                if (likeObject.like) {
                    likeObject.removeReaction(true, entry.id ?: 0)
                } else {
                    vmHome.trackFirebaseEvent("contestentry_upvoted", Bundle().apply { putInt("entry_id", entry.id ?: 0) })
                    likeObject.setReaction(true, entry.id ?: 0)
                }
            }
        )

        EntryBottomBarItem(
            modifier = Modifier.weight(1f, true),
            iconRes = dislikeIcon,
            color = dislikeColor,
            showCount = true,
            count = likeObject.dislikeCount,
            onClick = {
                if (likeObject.dislike) {
                    likeObject.removeReaction(false, entry.id ?: 0)
                } else {
                    vmHome.trackFirebaseEvent("contestentry_downvoted", Bundle().apply { putInt("entry_id", entry.id ?: 0) })
                    likeObject.setReaction(false, entry.id ?: 0)
                }
            }
        )

        // The share item never shows a count, so the 0 passed here is never displayed.
        EntryBottomBarItem(
            modifier = Modifier.weight(1f, true),
            iconRes = com.evrerio.us.R.drawable.bar_share,
            color = grayBC,
            showCount = false,
            count = 0,
            onClick = {
                vmHome.trackFirebaseEvent("contestentry_shared", Bundle().apply { putInt("entry_id", entry.id ?: 0) })
                shareRequest.value = true
            }
        )

        // With zero comments the bullet icon is shown and the count is hidden. With num_comments =
        // 3, the simple icon is shown followed by "3".
        EntryBottomBarItem(
            modifier = Modifier.weight(1f, true),
            iconRes = if (entry.num_comments == 0) com.evrerio.us.R.drawable.bar_comment_bullet else com.evrerio.us.R.drawable.bar_comment_simple,
            color = grayBC,
            showCount = entry.num_comments != 0,
            count = entry.num_comments,
            onClick = {
                vmHome.trackFirebaseEvent("contestentry_chat_tapped", Bundle().apply { putInt("entry_id", entry.id ?: 0) })
                context.navigate(
                    Route.PARLAY_DETAILS_ENTRY_CHAT.withParameter(listOf((entry.id ?: 0).toString(), 0.toString()))
                )
            }
        )
    }
    // Share is called with the rect parameter, and the flag is then cleared in the same pass. The
    // next recomposition therefore no longer calls Share, and a later tap can raise the flag
    // again.
    if (shareRequest.value) {
        com.evrerio.us.utils.Share(rect)
        shareRequest.value = false
    }
}

@Composable
fun EntryBottomBarItem(
    modifier: Modifier, iconRes: Int, color: Color, showCount: Boolean, count: Int, onClick: (() -> Unit)? = null
) {

    // onClick is nullable. When it is null the row is still wrapped in clickableOnce, but a tap
    // does nothing.
    Row(
        modifier = modifier.clickableOnce { onClick?.invoke() },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // ContentScale.None draws the drawable at its own size, centred in an 18 dp wide slot that
        // is as tall as the row. A larger drawable is clipped rather than scaled.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = "image description",
            contentScale = ContentScale.None,
            modifier = Modifier
                .padding(all = 1.dp)
                .width(18.dp)
                .fillMaxHeight()
        )

        // The color argument tints only this count text. The icon keeps the colours of its
        // drawable because no colour filter is applied.
        if (showCount) {
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = count.toString(),
                modifier = Modifier.padding(
                    top = 0.dp, bottom = 2.dp, start = 0.dp, end = 0.dp
                ),
                style = TextStyle(
                    color = color,
                    fontSize = 14.sp,
                    fontWeight = weight_600,
                    fontFamily = montserrat,
                    letterSpacing = 0.6.sp,
                ),
            )
        }
    }

}

@Composable
fun ParlayCardInfoText(entry: ContestEntry = ContestEntry()) {
    // spacedBy with Alignment.End packs the text against the right edge. The row's 18 dp height
    // includes the 4 dp bottom padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(18.dp)
            .padding(start = 16.dp, top = 0.dp, end = 8.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End),
        verticalAlignment = Alignment.Top,
    ) {

        // Checked in order: a DNQ entry always shows "did not qualify". Otherwise a non-empty
        // prize item shows "tap for details". Otherwise the sportsbook payout line is shown. The
        // chosen string is uppercased in every case.
        val text = if (entry.isDNQ) {
            stringResource(id = R.string.did_not_qualify).uppercase()
        } else {
            if ((entry.results?.prize?.item?.length ?: 0) > 0) {
                stringResource(id = R.string.tap_for_details).uppercase()
            } else {
                // When results, prize or sportsBookPay is null, the payout defaults to 0.0. It
                // becomes "0.0", is parsed back to a double, is formatted by toDecimalFormatDollar
                // and is then inserted into the resource string.
                stringResource(id = R.string.sportsbook_would_pay, (entry.results?.prize?.sportsBookPay ?: 0.0).toString().let { if (it.isEmpty()) "" else it.toDouble().toDecimalFormatDollar() }).uppercase()
            }
        }
        Text(
            text = text,
            style = TextStyle(
                color = grayBC,
                fontSize = 10.sp,
                fontWeight = FontWeight.W600,
                fontFamily = montserrat,
                letterSpacing = 0.8.sp),
        )
    }
}
