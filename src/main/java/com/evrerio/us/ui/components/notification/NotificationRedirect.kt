package com.evrerio.us.ui.components.notification

import com.evrerio.us.R
import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.models.response.Notification
import com.evrerio.us.viewModels.contest.ContestProfileScreenPills
import com.evrerio.us.viewModels.home.HomeActivityViewModel

/** The home tab that a tab route names, by its selected icon in sectionsList. */
private val tabIcons = mapOf(
    Route.TAB_PARLAY_CHAMPIONSHIP to R.drawable.home_selected,
    Route.TAB_MONEYBOARD to R.drawable.home_moneyboard_selected,
    Route.TAB_BUZZ to R.drawable.home_buzz_selected,
    Route.TAB_NOTIFICATION to R.drawable.home_notifications_selected,
    Route.TAB_PROFILE to R.drawable.home_profile_selected
)

/**
 * Types are matched by substring, ignoring case. For example, "NEW_COMMENT" or "Replies" counts as
 * chat-like.
 */
private val chatTypes = listOf("chat", "comment", "mention", "reply")

/**
 * Opens what a notification (a tapped push or a row of the notifications tab) is about. A
 * destination naming a route opens it (a tab route opens that home tab); otherwise the ids decide,
 * in this order: an entry, a contest, a buzz post, a user. A chat-like notification_type opens the
 * chat of the entry, contest or post at the post it names.
 */
fun WannaAbstractActivity.notificationRedirect(notification: Notification, viewModel: HomeActivityViewModel) {
    // The destination is null when it names no route, and then the id branches decide.
    val destination = Route.entries.firstOrNull { it.route == notification.destination }
    val isChatNotification = chatTypes.any { notification.notification_type.contains(it, ignoreCase = true) }
    // When no post is named, chat routes get "0" as the post, so they always receive every
    // parameter.
    val commentId = notification.post.ifEmpty { "0" }

    when {
        // Tab routes are checked first. If sectionsList has no tab with that icon, nothing opens,
        // and the later branches are not tried.
        destination != null && destination in tabIcons -> {
            val tab = viewModel.sectionsList.indexOfFirst { it.second == tabIcons[destination] }
            if (tab >= 0) {
                viewModel.selectedTab = tab
                // A fresh home destination starts its pager on selectedTab.
                popBackStack(Route.HOME.route)
            }
        }

        // Routes with a "{" placeholder need parameters, so they fall through to the id branches
        // instead.
        destination != null && !destination.route.contains("{") -> navigate(destination.route)

        // The first non-empty id wins: entry, then contest, then buzz post, then user. A
        // notification with none of them and no usable destination opens nothing.
        notification.contest_parlay_entry_id.isNotEmpty() -> navigate(
            if (isChatNotification) {
                Route.PARLAY_DETAILS_ENTRY_CHAT.withParameter(
                    listOf(notification.contest_parlay_entry_id, commentId)
                )
            } else {
                Route.PARLAY_DETAILS.withParameter(notification.contest_parlay_entry_id)
            }
        )

        notification.contest_parlay_id.isNotEmpty() -> navigate(
            if (isChatNotification) {
                // The pill id tells the contest screen which view to open the leaderboard on.
                Route.CONTEST_DETAILS_LEADERBOARD_CHAT.withParameter(
                    listOf(
                        notification.contest_parlay_id,
                        ContestProfileScreenPills.FROM_NOTIFICATION_CHAT.id.toString(),
                        commentId
                    )
                )
            } else {
                Route.CONTEST_DETAILS_LEADERBOARD_ALL.withParameter(
                    listOf(
                        notification.contest_parlay_id,
                        ContestProfileScreenPills.FROM_NOTIFICATION_LEADERBOARD_ALL.id.toString()
                    )
                )
            }
        )

        notification.content_id.isNotEmpty() -> navigate(
            if (isChatNotification) {
                Route.BUZZ_CHAT.withParameter(listOf(notification.content_id, commentId))
            } else {
                Route.BUZZ_DETAIL.withParameter(notification.content_id)
            }
        )

        notification.from_user_id.isNotEmpty() ->
            navigate(Route.USER_PROFILE.withParameter(notification.from_user_id))
    }
}
