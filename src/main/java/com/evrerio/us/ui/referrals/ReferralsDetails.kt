/*
 * Builds the referral details screen on top of one shared ReferralsViewModel: the screen asks the
 * model for referral details once, then shows either an empty state or a paged list of referred
 * users, each row marking whether that user has converted. Nothing is drawn inside the scaffold
 * until the model reports loadComplete, and detailsEmptyState then picks the branch. The list and
 * the OnBottomReached trigger read the same lazyListState, so scrolling to the end calls loadNext.
 * The row count comes from itemsLoaded, while the row data comes from referredUsers.
 */
package com.evrerio.us.ui.referrals

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.models.referrals.ReferredUser
import com.evrerio.us.ui.components.LoadingItemForList
import com.evrerio.us.ui.components.chat.compose_chat.elements.OnBottomReached
import com.evrerio.us.ui.components.utils.asyncPainter
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray0D_B0
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.viewModels.referrals.ReferralsViewModel

@Composable
fun ReferralDetailsScreen() {
    val model = getVM<ReferralsViewModel>()
    InviteFriendsScaffold(stringResource(com.evrerio.us.core.R.string.details)) {
        // The scaffold body stays blank while loading, so neither the empty state nor a partial
        // list is shown before loadComplete is true.
        if(model.loadComplete){
            if(model.detailsEmptyState)
                ReferralsEmptyState()
            else
                ReferralsDetailList()
        }
    }
    // The key true never changes, so the fetch starts once when the screen enters composition and
    // is not restarted by recompositions.
    LaunchedEffect(true){
        model.getReferralDetails()
    }
}

@Composable
fun ReferralsEmptyState() {
    // The illustration is centred in the full-size box, and the referral code block is pinned to
    // its bottom edge over it.
    Box (
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(id = R.drawable.referals_empty),
            contentDescription = "image description",
            contentScale = ContentScale.FillBounds,
            modifier = Modifier
                .align(Alignment.Center)
                .width(343.dp)
                .height(290.dp)
        )
        Column (
            modifier = Modifier
                .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            YourReferralCode(false, true)
        }
    }
}

@Composable
fun ReferralsDetailList() {
    // This is the same view model type the screen uses, so the list sees the state that
    // getReferralDetails filled.
    val vm = getVM<ReferralsViewModel>()
    Column (
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ReferralDetailsListHeader()
        // The lazy list and OnBottomReached share one scroll state object, so the bottom check
        // follows this list's own scrolling.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize(),
            state = vm.lazyListState.value
        ) {
            // Rows are built for indexes 0 until itemsLoaded, and each one reads
            // referredUsers[index], so itemsLoaded must not exceed that list's size. For example,
            // itemsLoaded = 20 renders referredUsers[0] through referredUsers[19].
            items(vm.itemsLoaded) {index ->
                ReferralDetailsListItem(vm.referredUsers[index])
            }
            // This trailing item always exists but draws nothing unless loadingNext is true, so
            // the spinner appears only below the last row.
            item {
                if(vm.loadingNext)
                    LoadingItemForList()
            }
        }
    }
    // This is called outside the Column but is given the list's state, and loadNext is what
    // extends itemsLoaded's source when the end is reached.
    OnBottomReached(
        state = vm.lazyListState.value
    ) {
        vm.loadNext()
    }
}

@Composable
fun ReferralDetailsListHeader(
) {
    // The 32dp height minus 16dp top and 4dp bottom padding leaves 12dp for the 10sp captions.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(32.dp)
            .padding(top = 16.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The uppercase() call turns this into SIGN-UPS, matching the hard-coded CONVERSIONS
        // caption on the right.
        Text(
            "Sign-ups".uppercase(),
            style = TextStyle(
                fontSize = 10.sp,
                fontFamily = montserrat,
                fontWeight = FontWeight(600),
                color = gray88,
            )
        )
        Text(
            "CONVERSIONS",
            style = TextStyle(
                fontSize = 10.sp,
                fontFamily = montserrat,
                fontWeight = FontWeight(600),
                color = gray88,
            )
        )
    }
}

/**
 * The default ReferredUser() lets the item be called with no argument.
 */
@Composable
fun ReferralDetailsListItem(
    user: ReferredUser = ReferredUser()
) {
    Column (
        modifier = Modifier
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The row is fixed at 50dp, and spacedBy puts 8dp between the avatar, the text column and
        // the status icon.
        Row (
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The avatar comes from the URL in user.profile_pic, loaded through asyncPainter.
            val painter = asyncPainter(imageUrl = user.profile_pic)
            // Clipping the 40dp square to an 80dp corner radius rounds it fully into a circle,
            // because any radius of at least half the side (20dp) does.
            Image(
                painter = painter,
                contentDescription = "image description",
                contentScale = ContentScale.FillBounds,
                modifier = Modifier
                    .width(40.dp)
                    .height(40.dp)
                    .clip(shape = RoundedCornerShape(size = 80.dp))
            )
            // With weight(1f), the text column takes all the width that is left, which pushes the
            // status icon to the right edge.
            Column (
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.Start
            ) {
                // Aligning the username to the bottom and the name to the top, with a 2dp gap
                // centred vertically, keeps the two lines grouped around the row's middle.
                Text(
                    text = user.username,
                    modifier = Modifier.wrapContentHeight(Alignment.Bottom),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontFamily = montserrat,
                        fontWeight = FontWeight(700),
                        color = black28,
                    )
                )
                Text(
                    text = user.name,
                    modifier = Modifier.wrapContentHeight(Alignment.Top),
                    style = TextStyle(
                        fontSize = 10.sp,
                        fontFamily = montserrat,
                        fontWeight = FontWeight(700),
                        color = gray88,
                    )
                )
            }
            // A converted user gets the green check stretched to 22dp, while the other icon uses
            // ContentScale.None and is drawn at its own size inside the same 22dp box.
            if(user.has_converted){
                Image(
                    painter = painterResource(id = R.drawable.check_green),
                    contentDescription = "image description",
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier
                        .padding(0.dp)
                        .width(22.dp)
                        .height(22.dp)
                )
            }else{
                Image(
                    painter = painterResource(id = R.drawable.round_remove_circle_outline_24),
                    contentDescription = "image description",
                    contentScale = ContentScale.None,
                    modifier = Modifier
                        .padding(0.dp)
                        .width(22.dp)
                        .height(22.dp)
                )
            }
        }
        // Each item ends with its own 1dp divider, so a rule also follows the last row.
        HorizontalDivider(thickness = 1.dp, color = gray0D_B0)
    }
}
