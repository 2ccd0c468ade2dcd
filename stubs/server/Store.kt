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
    val buzz: List<BuzzRecord> = emptyList(),
    val buzzReactions: List<BuzzReactionRecord> = emptyList(),
    val buzzPollVotes: List<BuzzPollVoteRecord> = emptyList()
)

/**
 * The data the stand-in serves. Handlers run on server threads: read and change it inside
 * `synchronized(store) { ... }` (the helpers below already lock).
 */
class Store {
    val users = mutableListOf<UserRecord>()
    val buzzes = mutableListOf<BuzzRecord>()
    val buzzReactions = mutableListOf<BuzzReactionRecord>()
    val buzzPollVotes = mutableListOf<BuzzPollVoteRecord>()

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
        buzzes += seed.buzz
        buzzReactions += seed.buzzReactions
        buzzPollVotes += seed.buzzPollVotes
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
