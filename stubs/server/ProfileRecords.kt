// Stand-in of the app's server (not the real one): the records of the profile area (profiles,
// referrals, notification settings, how-to-play videos, entry tickets, the club,
// uploaded images), as the Store keeps them.
package server

import com.google.gson.annotations.SerializedName

data class NotificationPrefsRecord(
    @SerializedName("contest_updates") var contestUpdates: Boolean = true,
    @SerializedName("entry_results") var entryResults: Boolean = true,
    @SerializedName("chat_mentions") var chatMentions: Boolean = true,
    @SerializedName("buzz_posts") var buzzPosts: Boolean = true,
    var promotions: Boolean = true
)

/** A user's public profile and referral data; a user without one gets one on first use. */
data class ProfileRecord(
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("full_name") var fullName: String = "",
    var title: String = "",
    var image: String = "",
    @SerializedName("referral_code") var referralCode: String = "",
    /** Id of the user whose code this user signed up with. */
    @SerializedName("referred_by") var referredBy: Int? = null,
    /** True once this referred user made a paid entry. */
    @SerializedName("has_converted") var hasConverted: Boolean = false,
    var notifications: NotificationPrefsRecord = NotificationPrefsRecord()
)

data class HowToRecord(
    val slug: String = "",
    val title: String = "",
    val url: String = ""
)

data class HowToCategoryRecord(
    val name: String = "",
    @SerializedName("icon_url") val iconUrl: String = "",
    @SerializedName("how_tos") val howTos: List<HowToRecord> = emptyList()
)

data class EntryTicketRecord(
    val id: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    val value: Double = 0.0,
    val source: String = "",
    val expires: String = "",
    var used: Boolean = false
)

data class ClubPlanRecord(
    val id: Int = 0,
    val name: String = "",
    val price: Double = 0.0,
    /** "month" or "year". */
    val period: String = "month",
    val benefits: List<String> = emptyList()
)

/**
 * A club membership. It is created "pending" (not paid) and becomes "active" only when its payment
 * is confirmed, which the stand-in does only on a test's own call ([markClubPaid]).
 */
data class ClubSubscriptionRecord(
    val id: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("plan_id") val planId: Int = 0,
    var status: String = "pending",
    var paid: Boolean = false,
    @SerializedName("renews_at") var renewsAt: String? = null
)

/** An uploaded image: its size is kept, its bytes are not. */
data class UploadRecord(
    val id: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    val folder: String = "",
    @SerializedName("file_name") val fileName: String = "",
    @SerializedName("content_type") val contentType: String = "",
    val size: Int = 0,
    val url: String = ""
)
