package com.evrerio.us.models.profile

/**
 * A user's public profile; title is the bio line under the name.
 */
data class UserProfile(
    val id: Int = 0,
    val username: String? = null,
    val full_name: String? = null,
    val title: String? = null,
    val image: String? = null,
    val parlays_count: Int = 0,
    val wins_count: Int = 0
)

/**
 * data is nullable, so an answer can carry status and message with no profile.
 */
data class UserProfileResponse(
    val status: Int? = null,
    val message: String? = null,
    val data: UserProfile? = null
)

/**
 * The editable part of the own profile.
 */
data class UpdateProfileBody(
    val full_name: String? = null,
    val username: String? = null,
    val title: String? = null,
    val image: String? = null
)
