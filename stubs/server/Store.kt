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

/** A contest; JSON names as the app's ParlayContest. [isClosed]: takes no more parlays. */
data class ContestRecord(
    val id: Int = 0,
    val name: String = "",
    val entryFee: String = "",
    var isSettled: Boolean = false,
    var isClosed: Boolean = false,
    val showHeader: Boolean = false,
    val settledDateWeek: String = "",
    var numComments: Int = 0,
    val customText: String? = null,
    val allow_same_event_parlays: Boolean = false,
    // home: the lobby's prize text and the winner of a settled contest
    val prize: String? = null,
    val winner: String? = null
)

/** The outcome of a settled entry (the app's PrizeResult). */
data class PrizeRecord(
    val prizeType: String? = null,
    val prize: PrizeDetail? = null
)

data class PrizeDetail(
    val item: String? = null,
    val sportsBookPay: Double? = null
)

/** One pick of an entry. [status]: "pending", "won" or "lost". */
data class PickRecord(
    val id: Int = 0,
    val event: String = "",
    val market: String = "",
    val selection: String = "",
    val odds: String = "",
    val points: String = "",
    var status: String = "pending"
)

/**
 * One entry (a user's parlay) of a contest. [points] is text, empty while it has none; [status]
 * is "alive" or "busted".
 */
data class EntryRecord(
    val id: Int = 0,
    val contest_parlay: Int = 0,
    val user_id: Int = 0,
    var points: String = "",
    var status: String = "alive",
    var isDNQ: Boolean = false,
    var results: PrizeRecord? = null,
    var num_comments: Int = 0,
    val picks: List<PickRecord> = emptyList()
)

/** A user's reaction to an entry: [kind] 1 like, 2 dislike. */
data class ReactionRecord(
    val user_id: Int = 0,
    val entry_id: Int = 0,
    val kind: Int = 1
)

/** What a sign-up gave beyond the login fields (onboarding). */
data class SignUpRecord(
    val userId: Int = 0,
    @SerializedName("phone_number") val phoneNumber: String = "",
    val dob: String = "",
    val gender: String = "",
    @SerializedName("full_name") val fullName: String = "",
    val address: String = "",
    val city: String = "",
    val state: String = "",
    @SerializedName("postal_code") val postalCode: String = "",
    @SerializedName("referral_code_used") val referralCodeUsed: String? = null,
    @SerializedName("tnc_appdate") val tncAppdate: String = "",
    @SerializedName("device_id") val deviceId: String = "",
    @SerializedName("firebase_iid") val firebaseIid: String = "",
    @SerializedName("click_id") val clickId: String? = null
)

/** Mirror of seed.json. A new area adds its list here and in [Store]. */
data class Seed(
    val users: List<UserRecord> = emptyList(),
    val contests: List<ContestRecord> = emptyList(),
    val entries: List<EntryRecord> = emptyList(),
    val reactions: List<ReactionRecord> = emptyList(),
    // home
    val notifications: List<NotificationRecord> = emptyList(),
    val popups: List<PopupRecord> = emptyList(),
    val locationRules: LocationRules = LocationRules(),
    // parlay builder (records in ParlayRoutes.kt)
    val leagues: List<LeagueRecord> = emptyList(),
    val events: List<EventRecord> = emptyList(),
    val marketCategories: List<MarketCategoryRecord> = emptyList(),
    val markets: List<MarketRecord> = emptyList(),
    val parlaySetups: List<ParlaySetupRecord> = emptyList(),
    val entryPayments: List<EntryPaymentRecord> = emptyList(),
    // chat
    val posts: List<PostRecord> = emptyList(),
    val replies: List<ReplyRecord> = emptyList(),
    val trashTalk: List<String> = emptyList(),
    val gifs: List<GifRecord> = emptyList(),
    val supportTickets: List<SupportTicketRecord> = emptyList(),
    // profile area (records in ProfileRecords.kt)
    val profiles: List<ProfileRecord> = emptyList(),
    @SerializedName("how_to_play") val howToPlay: List<HowToCategoryRecord> = emptyList(),
    @SerializedName("entry_tickets") val entryTickets: List<EntryTicketRecord> = emptyList(),
    @SerializedName("club_plans") val clubPlans: List<ClubPlanRecord> = emptyList(),
    val signUps: List<SignUpRecord> = emptyList(),
    // start
    val appVersions: AppVersions = AppVersions(),
    // wallet
    val paymentMethods: List<PaymentMethodRecord> = emptyList(),
    val wallets: List<WalletRecord> = emptyList(),
    val savedAccounts: List<SavedAccountRecord> = emptyList(),
    val walletTransactions: List<TransactionRecord> = emptyList(),
    val ticketPackages: List<PackageRecord> = emptyList(),
    val buzz: List<BuzzRecord> = emptyList(),
    val buzzReactions: List<BuzzReactionRecord> = emptyList(),
    val buzzPollVotes: List<BuzzPollVoteRecord> = emptyList()
)

/**
 * The data the stand-in serves. Handlers run on server threads: read and change it inside
 * `synchronized(store) { ... }` (the helpers below already lock).
 */
class Store {
    // start
    var appVersions = AppVersions()
    /** When each user (by id) was last active. */
    val lastActivity = mutableMapOf<Int, Long>()

    val users = mutableListOf<UserRecord>()
    val contests = mutableListOf<ContestRecord>()
    val entries = mutableListOf<EntryRecord>()
    val reactions = mutableListOf<ReactionRecord>()

    // home
    val notifications = mutableListOf<NotificationRecord>()
    val popups = mutableListOf<PopupRecord>()
    /** Popups already shown, as (popup id, user id). */
    val popupViews = mutableSetOf<Pair<Int, Int>>()
    var locationRules = LocationRules()
    /** The last location each user ("user:<id>") and device ("device:<id>") sent for a check. */
    val lastLocations = mutableMapOf<String, LocationBody>()

    // parlay builder
    val leagues = mutableListOf<LeagueRecord>()
    val events = mutableListOf<EventRecord>()
    val marketCategories = mutableListOf<MarketCategoryRecord>()
    val markets = mutableListOf<MarketRecord>()
    val parlaySetups = mutableListOf<ParlaySetupRecord>()
    val entryPayments = mutableListOf<EntryPaymentRecord>()
    val entryTickets = mutableListOf<EntryTicketRecord>()

    // chat
    val posts = mutableListOf<PostRecord>()
    val replies = mutableListOf<ReplyRecord>()
    val reports = mutableListOf<ReportRecord>()
    val chatSettings = mutableListOf<ChatSettingRecord>()
    val trashTalk = mutableListOf<String>()
    val gifs = mutableListOf<GifRecord>()
    val supportTickets = mutableListOf<SupportTicketRecord>()

    // profile area (records in ProfileRecords.kt)
    val profiles = mutableListOf<ProfileRecord>()
    val howToPlay = mutableListOf<HowToCategoryRecord>()
    /** Slugs of the how-to videos each user (by id) watched to the end. */
    val seenVideos = mutableMapOf<Int, MutableSet<String>>()
    val clubPlans = mutableListOf<ClubPlanRecord>()
    val clubSubscriptions = mutableListOf<ClubSubscriptionRecord>()
    val uploads = mutableListOf<UploadRecord>()

    // onboarding
    val signUps = mutableListOf<SignUpRecord>()

    /** The temporary password of a recovery in progress, by user id (onboarding). */
    val tempPasswords = mutableMapOf<Int, String>()

    // wallet (WalletRoutes.kt)
    val paymentMethods = mutableListOf<PaymentMethodRecord>()
    val wallets = mutableListOf<WalletRecord>()
    val savedAccounts = mutableListOf<SavedAccountRecord>()
    val walletTransactions = mutableListOf<TransactionRecord>()
    val ticketPackages = mutableListOf<PackageRecord>()
    val packagePurchases = mutableListOf<PackagePurchaseRecord>()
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
        appVersions = seed.appVersions
        users += seed.users
        contests += seed.contests
        entries += seed.entries
        reactions += seed.reactions
        notifications += seed.notifications
        popups += seed.popups
        locationRules = seed.locationRules
        leagues += seed.leagues
        events += seed.events
        marketCategories += seed.marketCategories
        markets += seed.markets
        parlaySetups += seed.parlaySetups
        entryPayments += seed.entryPayments
        entryTickets += seed.entryTickets
        // chat
        posts += seed.posts
        replies += seed.replies
        trashTalk += seed.trashTalk
        gifs += seed.gifs
        supportTickets += seed.supportTickets.map { it.copy(messages = it.messages.toMutableList()) }
        profiles += seed.profiles
        howToPlay += seed.howToPlay
        clubPlans += seed.clubPlans
        signUps += seed.signUps
        paymentMethods += seed.paymentMethods
        wallets += seed.wallets
        savedAccounts += seed.savedAccounts
        walletTransactions += seed.walletTransactions
        ticketPackages += seed.ticketPackages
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
