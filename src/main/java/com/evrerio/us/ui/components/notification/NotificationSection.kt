/*
 * Shows the notifications tab as a header over either an empty-state message or a lazy list of
 * rows, reading the list and its loaded flag from HomeActivityViewModel. The fetch is started from
 * a LaunchedEffect, and the view model's state then decides what is drawn on the next composition.
 * Each row hands its notification to notificationRedirect, which runs on the activity found from
 * the composition's context. The same view model is passed along, so the redirect can switch home
 * tabs through it.
 */
package com.evrerio.us.ui.components.notification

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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.context.findAbstractActivity
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.getScheduledDate
import com.evrerio.us.models.response.Notification
import com.evrerio.us.ui.components.bars.SectionHeader
import com.evrerio.us.ui.components.utils.asyncPainter
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.white
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.viewModels.home.getNotifications

/**
 * The notifications tab: the signed-in user's notifications, loaded each time the tab enters the
 * screen; a tap opens what the notification is about.
 */
@Composable
fun NotificationSection(viewModel: HomeActivityViewModel) {
    // Read here because LocalContext can only be read during composition, not inside the click
    // callback below.
    val context = LocalContext.current
    // The constant key runs the fetch once each time this enters composition; recompositions do
    // not repeat it.
    LaunchedEffect(true) {
        viewModel.getNotifications()
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SectionHeader(
            title = "NOTIFICATIONS",
            subtitle = "News about your contests, entries and posts"
        )
        Spacer(modifier = Modifier.height(8.dp))

        // Both checks are needed, because the list is also empty before the first load finishes;
        // while notificationsLoaded is false, the else branch draws a LazyColumn with no rows
        // instead of the message.
        if (viewModel.notificationsLoaded && viewModel.notifications.isEmpty()) {
            Text(
                text = "No notifications yet",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(32.dp)
                    .testTag("notifications_empty"),
                style = TextStyle(
                    color = gray55,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Rows carry no key, so they are tracked by position, and a row's remembered click
                // state follows its index when the list changes.
                items(viewModel.notifications) { notification ->
                    NotificationRow(notification) {
                        // notificationRedirect is an extension on WannaAbstractActivity, so the
                        // context must lead to one through findAbstractActivity.
                        context.findAbstractActivity().notificationRedirect(notification, viewModel)
                    }
                }
            }
        }
    }
}

@Composable
private fun NotificationRow(notification: Notification, onClick: () -> Unit) {
    // Modifier order sets the layout. The 16/4 dp outer padding lies outside both the white
    // rounded card and the tap area, while the final 12 dp padding lies inside both, so any tap on
    // the card counts but a tap on the margin does not. clickableOnce drops a second tap within
    // 600 ms.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .background(white, RoundedCornerShape(8.dp))
            .testTag("notification_${notification.id}")
            .clickableOnce(onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A blank image URL uses the local placeholder; otherwise asyncPainter draws transparent
        // until the download succeeds, and stays transparent if it fails.
        Image(
            painter = if (notification.image.isNotBlank()) {
                asyncPainter(notification.image)
            } else {
                painterResource(id = R.drawable.no_photo_profile)
            },
            contentDescription = "notification image",
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.width(12.dp))
        // Weight 1 gives the texts all the width left after the 40 dp image and the 12 dp spacer,
        // so a long message wraps instead of widening the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = notification.message,
                style = TextStyle(
                    color = black28,
                    fontSize = 13.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = montserrat
                )
            )
            // The date and its 4 dp gap appear only for a non-blank created value, so from here
            // getScheduledDate is never given a blank string.
            if (notification.created.isNotBlank()) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = getScheduledDate(notification.created),
                    style = TextStyle(
                        color = gray88,
                        fontSize = 11.sp,
                        fontFamily = montserrat
                    )
                )
            }
        }
    }
}
