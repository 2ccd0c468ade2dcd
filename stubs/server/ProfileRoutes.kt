// Stand-in of the app's server (not the real one): the profile area's endpoints — profiles and
// their parlays, user search, image upload, referrals, e-mail / password change, notification
// settings, log out, how-to-play videos, entry tickets and the membership club.
package server

import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Base64

private const val REFERRAL_REWARD = 20.0
private const val REFERRAL_PAGE_SIZE = 20
private val USERNAME_PATTERN = Regex("[A-Za-z0-9._]+")

// Bodies and replies in the app's field names (its models in models/profile, models/settings,
// models/referrals, models/tickets, models/club, response/GlobalSearch*).

data class ProfileReply(
    val id: Int,
    val username: String,
    val full_name: String,
    val title: String,
    val image: String,
    val parlays_count: Int,
    val wins_count: Int
)

data class ProfileEnvelope(val status: Int, val data: Any?, val message: String? = null)

data class ProfileSuccessReply(val status: Int, val message: String)

data class ProfileUpdateBody(
    val full_name: String? = null,
    val username: String? = null,
    val title: String? = null,
    val image: String? = null
)

data class ProfileParlayReply(
    val id: Int,
    val contest_id: Int,
    val contest_name: String,
    val points: Double,
    val picks: Int,
    val status: String
)

data class ProfilePage<T>(val count: Int, val next: String?, val results: List<T>)

data class ProfileSearchItem(
    val id: Int,
    val username: String,
    val name: String,
    val profile_pic: String,
    val type: String
)

data class ProfileUploadBody(
    val folder: String? = null,
    val file_name: String? = null,
    val content_type: String? = null,
    val data: String? = null
)

data class ProfileUploadReply(val status: Int, val url: String)

data class ReferralInfoReply(
    val code: String,
    val link: String,
    val reward: Double,
    val sign_ups: Int,
    val conversions: Int,
    val amount_earned: Double
)

data class ReferredUserReply(
    val id: Int,
    val profile_pic: String,
    val username: String,
    val name: String,
    val has_converted: Boolean
)

data class ChangeEmailRequest(val email: String? = null, val password: String? = null)

data class ChangePasswordRequest(val old_password: String? = null, val new_password: String? = null)

data class NotificationPrefsReply(
    val contest_updates: Boolean,
    val entry_results: Boolean,
    val chat_mentions: Boolean,
    val buzz_posts: Boolean,
    val promotions: Boolean
)

data class NotificationPrefsBody(
    val contest_updates: Boolean? = null,
    val entry_results: Boolean? = null,
    val chat_mentions: Boolean? = null,
    val buzz_posts: Boolean? = null,
    val promotions: Boolean? = null
)

data class HowToReply(val slug: String, val title: String, val url: String, val has_seen: Boolean)

data class HowToCategoryReply(val name: String, val icon_url: String, val how_tos: List<HowToReply>)

data class HowToCategoriesReply(val categories: List<HowToCategoryReply>)

data class VideoSeenRequest(val slug: String? = null)

data class TicketReply(val id: Int, val value: Double, val source: String, val expires: String)

data class TicketsReply(val status: Int, val count: Int, val data: List<TicketReply>)

data class ClubPlanReply(
    val id: Int,
    val name: String,
    val price: Double,
    val period: String,
    val benefits: List<String>
)

data class ClubSubscriptionReply(
    val id: Int,
    val status: String,
    val plan: ClubPlanReply?,
    val renews_at: String?
)

data class ClubSubscribeRequest(val plan: Int? = null)

/** The user's profile record; one is made (from the account's names) when there is none yet. */
fun Store.profileOf(user: UserRecord): ProfileRecord = synchronized(this) {
    profiles.firstOrNull { it.userId == user.id } ?: ProfileRecord(
        userId = user.id,
        fullName = listOf(user.firstName, user.lastName).filter { it.isNotBlank() }.joinToString(" "),
        referralCode = (user.username.uppercase().filter { it.isLetterOrDigit() } + user.id).take(12)
    ).also { profiles += it }
}

/**
 * Confirms the payment of [userId]'s pending club membership, which makes it active: the
 * stand-in's billing never does this by itself, only a test calling it.
 */
fun Store.markClubPaid(userId: Int) = synchronized(this) {
    val subscription = clubSubscriptions.lastOrNull { it.userId == userId && it.status == "pending" }
        ?: error("No pending club membership for user $userId")
    val plan = clubPlans.first { it.id == subscription.planId }
    subscription.paid = true
    subscription.status = "active"
    val today = LocalDate.now(ZoneOffset.UTC)
    subscription.renewsAt = (if (plan.period == "year") today.plusYears(1) else today.plusMonths(1)).toString()
}

/** The user's parlays: the entries the user made, newest first. */
private fun Store.parlaysOf(userId: Int): List<EntryRecord> =
    synchronized(this) { entries.filter { it.user_id == userId }.sortedByDescending { it.id } }

private fun Store.profileReply(user: UserRecord): ProfileReply = synchronized(this) {
    val profile = profileOf(user)
    val parlays = parlaysOf(user.id)
    ProfileReply(
        id = user.id,
        username = user.username,
        full_name = profile.fullName,
        title = profile.title,
        image = profile.image,
        parlays_count = parlays.size,
        wins_count = parlays.count { it.results?.prize != null }
    )
}

private fun NotificationPrefsRecord.reply() =
    NotificationPrefsReply(contestUpdates, entryResults, chatMentions, buzzPosts, promotions)

private fun ClubPlanRecord.reply() = ClubPlanReply(id, name, price, period, benefits)

private fun Store.subscriptionReply(userId: Int): ClubSubscriptionReply = synchronized(this) {
    val subscription = clubSubscriptions.lastOrNull { it.userId == userId }
    if (subscription == null) {
        ClubSubscriptionReply(0, "none", null, null)
    } else {
        ClubSubscriptionReply(
            subscription.id,
            subscription.status,
            clubPlans.firstOrNull { it.id == subscription.planId }?.reply(),
            subscription.renewsAt
        )
    }
}

/** Replaces [user] in the list with [changed] (the account's names are read-only fields). */
private fun Store.replaceUser(user: UserRecord, changed: UserRecord) = synchronized(this) {
    val index = users.indexOfFirst { it.id == user.id }
    if (index >= 0) users[index] = changed
}

/** The absolute URL of [path] on this server, as the app reached it. */
private fun Request.absoluteUrl(path: String): String =
    "http://${headers.getFirst("Host") ?: "127.0.0.1"}${StandInServer.PREFIX}$path"

private fun passwordMeetsRules(password: String) =
    password.length >= 8 && password.any { it.isLowerCase() } && password.any { it.isUpperCase() } &&
        password.any { it.isDigit() }

fun Router.profileRoutes(store: Store) {

    // Profiles

    route("GET", "users/{id}/profile/") { req ->
        val user = store.userById(req.intParam("id")) ?: fail(404, "Not found.")
        ok(ProfileEnvelope(200, store.profileReply(user)))
    }

    route("GET", "users/{id}/parlays/") { req ->
        val id = req.intParam("id")
        store.userById(id) ?: fail(404, "Not found.")
        val parlays = synchronized(store) {
            store.parlaysOf(id).map {
                val contest = store.contests.firstOrNull { c -> c.id == it.contest_parlay }?.name.orEmpty()
                ProfileParlayReply(it.id, it.contest_parlay, contest, it.points.toDoubleOrNull() ?: 0.0, it.picks.size, it.status)
            }
        }
        ok(ProfilePage(parlays.size, null, parlays))
    }

    route("PATCH", "users/me/profile/") { req ->
        val user = req.requireUser()
        val body = req.body<ProfileUpdateBody>()
        synchronized(store) {
            body.username?.trim()?.let { username ->
                if (username.isEmpty()) fieldError("username")
                if (!USERNAME_PATTERN.matches(username)) {
                    fieldError("username", "Use only letters, numbers, \".\" and \"_\".")
                }
                if (store.users.any { it.id != user.id && it.username.equals(username, ignoreCase = true) }) {
                    fieldError("username", "A user with that username already exists.")
                }
                if (username != user.username) store.replaceUser(user, user.copy(username = username))
            }
            val profile = store.profileOf(user)
            body.full_name?.let { profile.fullName = it.trim() }
            body.title?.let { profile.title = it.trim() }
            body.image?.let { profile.image = it }
            ok(ProfileEnvelope(200, store.profileReply(store.userById(user.id)!!)))
        }
    }

    route("POST", "uploads/") { req ->
        val user = req.requireUser()
        val body = req.body<ProfileUploadBody>()
        val folder = body.folder?.trim().orEmpty().ifEmpty { fieldError("folder") }
        val bytes = runCatching { Base64.getDecoder().decode(body.data.orEmpty()) }.getOrNull()
        if (bytes == null || bytes.isEmpty()) fieldError("data", "Upload a valid image.")
        val fileName = body.file_name?.substringAfterLast('/')?.ifBlank { null } ?: "image.jpg"
        val record = synchronized(store) {
            val id = store.nextId(store.uploads) { it.id }
            UploadRecord(
                id = id,
                userId = user.id,
                folder = folder,
                fileName = fileName,
                contentType = body.content_type.orEmpty(),
                size = bytes.size,
                url = req.absoluteUrl("media/$folder/$id-$fileName")
            ).also { store.uploads += it }
        }
        ok(ProfileUploadReply(200, record.url))
    }

    // Search

    route("GET", "users/search/") { req ->
        val query = req.query("q")?.trim().orEmpty()
        val limit = req.query("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 30
        val found = synchronized(store) {
            if (query.isEmpty()) emptyList() else store.users.map { it to store.profileOf(it) }.filter { (user, profile) ->
                user.username.contains(query, ignoreCase = true) || profile.fullName.contains(query, ignoreCase = true)
            }.take(limit).map { (user, profile) ->
                ProfileSearchItem(user.id, user.username, profile.fullName, profile.image, "user")
            }
        }
        ok(ProfileEnvelope(200, found))
    }

    // Referrals

    route("GET", "referrals/") { req ->
        val user = req.requireUser()
        val info = synchronized(store) {
            val code = store.profileOf(user).referralCode
            val referred = store.profiles.filter { it.referredBy == user.id }
            val conversions = referred.count { it.hasConverted }
            ReferralInfoReply(
                code = code,
                link = "https://betting-app.example/r/$code",
                reward = REFERRAL_REWARD,
                sign_ups = referred.size,
                conversions = conversions,
                amount_earned = conversions * REFERRAL_REWARD
            )
        }
        ok(ProfileEnvelope(200, info))
    }

    route("GET", "referrals/details/") { req ->
        val user = req.requireUser()
        val page = req.query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val referred = synchronized(store) {
            store.profiles.filter { it.referredBy == user.id }.mapNotNull { profile ->
                store.userById(profile.userId)?.let {
                    ReferredUserReply(it.id, profile.image, it.username, profile.fullName, profile.hasConverted)
                }
            }
        }
        val results = referred.drop((page - 1) * REFERRAL_PAGE_SIZE).take(REFERRAL_PAGE_SIZE)
        val next = if (page * REFERRAL_PAGE_SIZE < referred.size) {
            req.absoluteUrl("referrals/details/?page=${page + 1}")
        } else {
            null
        }
        ok(ProfilePage(referred.size, next, results))
    }

    // Account settings

    route("PUT", "users/me/email/") { req ->
        val user = req.requireUser()
        val body = req.body<ChangeEmailRequest>()
        val email = body.email?.trim().orEmpty()
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) fieldError("email", "Enter a valid email address.")
        if (body.password.orEmpty() != user.password) fail(400, "Incorrect password.")
        synchronized(store) {
            if (store.users.any { it.id != user.id && it.email.equals(email, ignoreCase = true) }) {
                fieldError("email", "A user with that email already exists.")
            }
            store.replaceUser(user, user.copy(email = email))
        }
        ok(ProfileSuccessReply(200, "Email updated."))
    }

    route("PUT", "users/me/password/") { req ->
        val user = req.requireUser()
        val body = req.body<ChangePasswordRequest>()
        if (body.old_password.orEmpty() != user.password) fail(400, "Incorrect password.")
        val newPassword = body.new_password.orEmpty()
        if (!passwordMeetsRules(newPassword)) {
            fieldError(
                "new_password",
                "Use at least 8 characters with a lowercase letter, an uppercase letter and a number."
            )
        }
        synchronized(store) { user.password = newPassword }
        ok(ProfileSuccessReply(200, "Password updated."))
    }

    route("GET", "users/me/notification-settings/") { req ->
        val user = req.requireUser()
        ok(ProfileEnvelope(200, synchronized(store) { store.profileOf(user).notifications.reply() }))
    }

    route("PUT", "users/me/notification-settings/") { req ->
        val user = req.requireUser()
        val body = req.body<NotificationPrefsBody>()
        val prefs = synchronized(store) {
            store.profileOf(user).notifications.apply {
                body.contest_updates?.let { contestUpdates = it }
                body.entry_results?.let { entryResults = it }
                body.chat_mentions?.let { chatMentions = it }
                body.buzz_posts?.let { buzzPosts = it }
                body.promotions?.let { promotions = it }
            }.reply()
        }
        ok(ProfileEnvelope(200, prefs))
    }

    route("POST", "users/logout/") { req ->
        val user = req.requireUser()
        synchronized(store) { user.token = null }
        ok(ProfileSuccessReply(200, "Logged out."))
    }

    // How to play

    route("GET", "how-to-play/") { req ->
        val seen = req.user?.let { user -> synchronized(store) { store.seenVideos[user.id]?.toSet() } }.orEmpty()
        val categories = synchronized(store) {
            store.howToPlay.map { category ->
                HowToCategoryReply(
                    category.name,
                    category.iconUrl,
                    category.howTos.map { HowToReply(it.slug, it.title, it.url, it.slug in seen) }
                )
            }
        }
        ok(ProfileEnvelope(200, HowToCategoriesReply(categories)))
    }

    route("POST", "how-to-play/seen/") { req ->
        val user = req.requireUser()
        val slug = req.body<VideoSeenRequest>().slug.orEmpty()
        synchronized(store) {
            if (store.howToPlay.none { category -> category.howTos.any { it.slug == slug } }) fail(404, "Not found.")
            store.seenVideos.getOrPut(user.id) { mutableSetOf() } += slug
        }
        ok(ProfileSuccessReply(200, "Video marked as seen."))
    }

    // Entry tickets

    route("GET", "users/me/tickets/") { req ->
        val user = req.requireUser()
        val tickets = store.usableEntryTickets(user.id).map { TicketReply(it.id, it.value, it.source, it.expires) }
        ok(TicketsReply(200, tickets.size, tickets))
    }

    // Membership club (billing: a membership stays pending until its payment is confirmed)

    route("GET", "club/plans/") { _ ->
        ok(ProfileEnvelope(200, synchronized(store) { store.clubPlans.map { it.reply() } }))
    }

    route("GET", "club/subscription/") { req ->
        val user = req.requireUser()
        ok(ProfileEnvelope(200, store.subscriptionReply(user.id)))
    }

    route("POST", "club/subscription/") { req ->
        val user = req.requireUser()
        val planId = req.body<ClubSubscribeRequest>().plan ?: fieldError("plan")
        synchronized(store) {
            store.clubPlans.firstOrNull { it.id == planId } ?: fieldError("plan", "Choose a valid plan.")
            if (store.clubSubscriptions.any { it.userId == user.id && it.status == "active" }) {
                fail(400, "You are already a member.")
            }
            // A pending membership is replaced by the new choice; its payment is still pending.
            store.clubSubscriptions.filter { it.userId == user.id && it.status == "pending" }
                .forEach { it.status = "canceled" }
            store.clubSubscriptions += ClubSubscriptionRecord(
                id = store.nextId(store.clubSubscriptions) { it.id },
                userId = user.id,
                planId = planId
            )
        }
        ok(ProfileEnvelope(200, store.subscriptionReply(user.id)))
    }

    route("POST", "club/subscription/cancel/") { req ->
        val user = req.requireUser()
        synchronized(store) {
            val subscription = store.clubSubscriptions.lastOrNull {
                it.userId == user.id && (it.status == "active" || it.status == "pending")
            } ?: fail(400, "You are not a member.")
            subscription.status = "canceled"
            subscription.renewsAt = null
        }
        ok(ProfileEnvelope(200, store.subscriptionReply(user.id)))
    }
}
