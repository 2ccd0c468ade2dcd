// Stand-in of the app's server (not the real one): the home endpoints (contest lobby and past
// winners, notifications, wallet figures, in-app popups, location check).
package server

/** A notification of one user (user_id); the ids are text, as in the push payload. */
data class NotificationRecord(
    val id: Int = 0,
    val user_id: Int = 0,
    val from_user_id: String = "",
    val bet_id: String = "",
    val contest_parlay_entry_id: String = "",
    val contest_parlay_id: String = "",
    val contest_pool_id: String = "",
    val content_id: String = "",
    val post: String = "",
    val to_user_id: String = "",
    val notification_type: String = "",
    val image: String = "",
    val destination: String = "",
    val message: String = "",
    val created: String = ""
)

/**
 * An in-app popup shown at the point of the app named by [slug], once per user. With
 * [contest_parlay_id] it shows only for that contest.
 */
data class PopupRecord(
    val id: Int = 0,
    val slug: String = "",
    val title: String = "",
    val message: String = "",
    val image: String? = null,
    val button_text: String? = null,
    val destination: String? = null,
    val contest_parlay_id: String? = null
)

/** Where contests may be played: these countries (ISO codes), except the blocked states. */
data class LocationRules(
    val countries: List<String> = listOf("US"),
    val blockedStates: List<String> = emptyList()
)

/** The body of a location check (the app's LocationData). */
data class LocationBody(
    val latitude: Double? = null,
    val longitude: Double? = null,
    val city: String? = null,
    val state: String? = null,
    val zip: String? = null,
    val country: String? = null
)

data class WalletReply(val balance: Double, val withdrawable: Double, val entryTickets: Int)

data class PopupReply(
    val id: Int,
    val slug: String,
    val title: String,
    val message: String,
    val image: String?,
    val button_text: String?,
    val destination: String?
)

private const val UNKNOWN_LOCATION =
    "We could not verify your location. Turn on location services and try again."

/** 200 when contests may be played at [location], else 403 with the reason. */
private fun locationVerdict(rules: LocationRules, location: LocationBody?): Reply {
    if (location == null) fail(403, UNKNOWN_LOCATION)
    val country = location.country?.trim().orEmpty()
    if (country.isEmpty() || rules.countries.none { it.equals(country, ignoreCase = true) }) {
        fail(403, "Contests are not available in your country.")
    }
    val state = location.state?.trim().orEmpty()
    if (rules.blockedStates.any { it.equals(state, ignoreCase = true) }) {
        fail(403, "Contests are not available in $state.")
    }
    return ok(StatusReply(200, "Location allowed."))
}

fun Router.homeRoutes(store: Store) {
    // Lobby and past winners. status "Settled": settled contests, else open ones; fee "real": paid,
    // "free": free, else both. In stored order (settled ones grouped by week).
    route("GET", "contests/") { req ->
        val settled = req.query("status").equals("Settled", ignoreCase = true)
        val fee = req.query("fee")
        val contests = synchronized(store) {
            store.contests.filter { contest ->
                val free = (contest.entryFee.toDoubleOrNull() ?: 0.0) == 0.0
                contest.isSettled == settled && when (fee) {
                    "real" -> !free
                    "free" -> free
                    else -> true
                }
            }
        }
        ok(DataReply(contests))
    }

    route("GET", "notifications/") { req ->
        val user = req.requireUser()
        val list = synchronized(store) {
            store.notifications.filter { it.user_id == user.id }.sortedByDescending { it.created }
        }
        ok(DataReply(list))
    }

    route("GET", "users/{id}/balance/") { req ->
        val user = req.requireUser()
        if (req.intParam("id") != user.id) fail(403, "You do not have permission to perform this action.")
        val wallet = synchronized(store) {
            WalletReply(user.balance, store.walletOf(user.id).withdrawable, store.entryTicketsOf(user.id))
        }
        ok(wallet)
    }

    // The popups of a slug not yet shown to the signed-in user; the first, which the app shows, is
    // marked shown. Without a session there are none.
    route("GET", "popups/") { req ->
        val user = req.user ?: return@route ok(DataReply(emptyList<PopupReply>()))
        val slug = req.query("slug").orEmpty()
        val contestId = req.query("contest_parlay_id")
        val popups = synchronized(store) {
            store.popups.filter { popup ->
                popup.slug == slug &&
                    (popup.contest_parlay_id == null || popup.contest_parlay_id == contestId) &&
                    (popup.id to user.id) !in store.popupViews
            }.also { shown -> shown.firstOrNull()?.let { store.popupViews += it.id to user.id } }
        }
        ok(DataReply(popups.map {
            PopupReply(it.id, it.slug, it.title, it.message, it.image, it.button_text, it.destination)
        }))
    }

    // Checks the sent location against the rules and keeps it as the user's and device's last one.
    route("POST", "location/check/") { req ->
        val location = req.body<LocationBody>()
        val rules = synchronized(store) {
            req.user?.let { store.lastLocations["user:${it.id}"] = location }
            req.deviceId?.takeIf { it.isNotBlank() }?.let { store.lastLocations["device:$it"] = location }
            store.locationRules
        }
        locationVerdict(rules, location)
    }

    // The same verdict for the last location the user (else the device) sent.
    route("GET", "location/check/") { req ->
        val (rules, location) = synchronized(store) {
            val last = req.user?.let { store.lastLocations["user:${it.id}"] }
                ?: req.deviceId?.takeIf { it.isNotBlank() }?.let { store.lastLocations["device:$it"] }
            store.locationRules to last
        }
        locationVerdict(rules, location)
    }
}
