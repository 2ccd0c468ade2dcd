/*
 * Holds the push-notification switches, all on by default, and the nullable server reply that
 * carries them.
 */
package com.evrerio.us.models.settings

/**
 * Which push notifications the user receives.
 */
data class NotificationPreferences(
    val contest_updates: Boolean = true,
    val entry_results: Boolean = true,
    val chat_mentions: Boolean = true,
    val buzz_posts: Boolean = true,
    val promotions: Boolean = true
)

/**
 * Every field may be absent; a reply without data keeps it null.
 */
data class NotificationPreferencesResponse(
    val status: Int? = null,
    val message: String? = null,
    val data: NotificationPreferences? = null
)
