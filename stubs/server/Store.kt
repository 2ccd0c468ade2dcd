// Stand-in of the app's server (not the real one): the in-memory data, seeded from the classpath
// resource /server/seed.json (copied there from stubs/server/seed.json by the pom).
package server

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/** One user as the stand-in keeps it. Every field has a default, so Gson fills missing ones. */
data class UserRecord(
    val id: Int = 0,
    val username: String = "",
    val email: String = "",
    var password: String = "",
    @SerializedName("first_name") var firstName: String = "",
    @SerializedName("last_name") var lastName: String = "",
    var balance: Double = 0.0,
    var isDepositMatchEligible: Boolean = false,
    @SerializedName("account_verified") var accountVerified: String = "unverified",
    /** The session token of the last login; null until the user logs in. */
    var token: String? = null
)

/** Mirror of seed.json. A new area adds its list here and in [Store]. */
data class Seed(
    val users: List<UserRecord> = emptyList(),
    // parlay builder (records in ParlayRoutes.kt)
    val leagues: List<LeagueRecord> = emptyList(),
    val events: List<EventRecord> = emptyList(),
    val marketCategories: List<MarketCategoryRecord> = emptyList(),
    val markets: List<MarketRecord> = emptyList(),
    val parlaySetups: List<ParlaySetupRecord> = emptyList(),
    val entries: List<EntryRecord> = emptyList(),
    val entryPayments: List<EntryPaymentRecord> = emptyList(),
    val recentPaymentMethods: List<RecentPaymentMethodRecord> = emptyList(),
    val entryTickets: List<EntryTicketRecord> = emptyList()
)

/**
 * The data the stand-in serves. Handlers run on server threads: read and change it inside
 * `synchronized(store) { ... }` (the helpers below already lock).
 */
class Store {
    val users = mutableListOf<UserRecord>()

    // parlay builder
    val leagues = mutableListOf<LeagueRecord>()
    val events = mutableListOf<EventRecord>()
    val marketCategories = mutableListOf<MarketCategoryRecord>()
    val markets = mutableListOf<MarketRecord>()
    val parlaySetups = mutableListOf<ParlaySetupRecord>()
    /** Parlays entered in contests: each belongs to a contest and a user. */
    val entries = mutableListOf<EntryRecord>()
    val entryPayments = mutableListOf<EntryPaymentRecord>()
    val recentPaymentMethods = mutableListOf<RecentPaymentMethodRecord>()
    val entryTickets = mutableListOf<EntryTicketRecord>()

    /** The user whose username or email is [login], ignoring case. */
    fun findUser(login: String): UserRecord? = synchronized(this) {
        users.firstOrNull {
            it.username.equals(login, ignoreCase = true) || it.email.equals(login, ignoreCase = true)
        }
    }

    fun userByToken(token: String): UserRecord? = synchronized(this) {
        users.firstOrNull { it.token == token }
    }

    fun userById(id: Int): UserRecord? = synchronized(this) {
        users.firstOrNull { it.id == id }
    }

    /** Next free id in a collection: one more than the largest id in it. */
    fun <T> nextId(items: List<T>, id: (T) -> Int): Int = synchronized(this) {
        (items.maxOfOrNull(id) ?: 0) + 1
    }

    fun load(seed: Seed) = synchronized(this) {
        users += seed.users
        leagues += seed.leagues
        events += seed.events
        marketCategories += seed.marketCategories
        markets += seed.markets
        parlaySetups += seed.parlaySetups
        entries += seed.entries
        entryPayments += seed.entryPayments
        recentPaymentMethods += seed.recentPaymentMethods
        entryTickets += seed.entryTickets
    }

    companion object {
        const val SEED_RESOURCE = "/server/seed.json"

        fun fromSeed(resource: String = SEED_RESOURCE): Store {
            val stream = Store::class.java.getResourceAsStream(resource)
                ?: error("Stand-in server: seed resource $resource not found on the classpath")
            val seed = stream.bufferedReader().use { Gson().fromJson(it, Seed::class.java) }
            return Store().apply { load(seed) }
        }
    }
}
