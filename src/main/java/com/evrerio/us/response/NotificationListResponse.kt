package com.evrerio.us.response

import com.evrerio.us.models.response.Notification

/** The signed-in user's notifications, newest first. */
data class NotificationListResponse(
    val data: List<Notification> = emptyList()
)
