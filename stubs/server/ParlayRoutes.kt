// Stand-in of the app's server (not the real one): the parlay builder's endpoints. A contest's
// events with their markets, sport and league filters, the picks check and the created parlay
// (stored in the entries). The saved payment methods of the quick purchase are the wallet's.
package server

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Events per page of the events lists. */
const val EVENTS_PAGE_SIZE = 4

// --- stored data (seed.json names) ---

data class LeagueRecord(
    val id: Int = 0,
    val name: String = "",
    val sport: String = "",
    val slug: String = "",
    val sport_icon: String = "",
    val image: String = "",
    /** "pro" or "college". */
    val level: String = "pro"
)

data class TeamRecord(val name: String = "", val logo: String = "", val score: String? = null)

/** A game; [scheduled] is its ISO-8601 UTC start ("2030-09-08T17:00:00Z"). */
data class EventRecord(
    val id: Int = 0,
    val league: Int = 0,
    /** The college conference slug, for college games. */
    val conference: String? = null,
    var scheduled: String = "",
    val home_team: TeamRecord = TeamRecord(),
    val away_team: TeamRecord = TeamRecord()
)

/** A group of markets (game lines, player props). */
data class MarketCategoryRecord(val id: Int = 0, val name: String = "")

/** A pickable option worth [points]; a player's lines are nested in [options]. */
data class OptionRecord(
    val id: Int = 0,
    val name: String = "",
    val points: Double? = null,
    val options: List<OptionRecord> = emptyList()
)

/** A market of an event; [player] marks markets on an individual player. */
data class MarketRecord(
    val id: Int = 0,
    val event: Int = 0,
    val category: Int = 0,
    val name: String = "",
    val bet_type: String = "",
    val player: Boolean = false,
    val options: List<OptionRecord> = emptyList()
)

data class RequirementsRecord(
    val require_player: Boolean? = null,
    val require_multiple_events: Boolean? = null,
    val points_min: Double? = null,
    val picks_min: Int? = null,
    val picks_max: Int? = null
)

/**
 * How a contest takes parlays: its events, rules and entry limit per user (0: none). The entry fee
 * (0: free) and the same-event rule are the contest's own (ContestRecord).
 */
data class ParlaySetupRecord(
    val contest: Int = 0,
    val entry_limit: Int = 0,
    val fyi: String? = null,
    val requirements: RequirementsRecord = RequirementsRecord(),
    val events: List<Int> = emptyList()
)

/** Billing of a paid contest's entry: "pending" until a test marks it "paid"; [used] by one entry. */
data class EntryPaymentRecord(
    val id: Int = 0,
    val user: Int = 0,
    val contest: Int = 0,
    val amount: Double = 0.0,
    var status: String = "pending",
    val attached_deposit: String? = null,
    var used: Boolean = false
)

fun Store.entriesOf(userId: Int, contestId: Int): List<EntryRecord> = synchronized(this) {
    entries.filter { it.user_id == userId && it.contest_parlay == contestId }
}

/** The user's entry tickets that are not used and not expired. */
fun Store.usableEntryTickets(userId: Int): List<EntryTicketRecord> = synchronized(this) {
    val today = java.time.LocalDate.now(java.time.ZoneOffset.UTC).toString()
    entryTickets.filter { it.userId == userId && !it.used && (it.expires.isEmpty() || it.expires.take(10) >= today) }
}

fun Store.entryTicketsOf(userId: Int): Int = usableEntryTickets(userId).size

fun Store.takeEntryTicket(userId: Int): Boolean = synchronized(this) {
    val ticket = usableEntryTickets(userId).firstOrNull() ?: return@synchronized false
    ticket.used = true
    true
}

/** Records the unpaid entry fee of [userId] in the contest (one pending payment at a time). */
fun Store.pendingEntryPayment(userId: Int, contestId: Int, amount: Double, attachedDeposit: String?): EntryPaymentRecord =
    synchronized(this) {
        entryPayments.firstOrNull { it.user == userId && it.contest == contestId && !it.used && it.status == "pending" }
            ?: EntryPaymentRecord(
                id = nextId(entryPayments) { it.id },
                user = userId,
                contest = contestId,
                amount = amount,
                attached_deposit = attachedDeposit?.ifBlank { null }
            ).also { entryPayments += it }
    }

/**
 * A test's own call: marks the entry payment of [userId] in the contest as paid (the pending one,
 * or a new one), so the next parlay there is created.
 */
fun Store.markEntryPaymentPaid(userId: Int, contestId: Int): EntryPaymentRecord = synchronized(this) {
    val payment = entryPayments.firstOrNull { it.user == userId && it.contest == contestId && !it.used }
        ?: EntryPaymentRecord(id = nextId(entryPayments) { it.id }, user = userId, contest = contestId)
            .also { entryPayments += it }
    payment.status = "paid"
    payment
}

/** Uses a paid, unused entry payment of [userId] in the contest, if there is one. */
fun Store.takePaidEntryPayment(userId: Int, contestId: Int): Boolean = synchronized(this) {
    val payment = entryPayments.firstOrNull {
        it.user == userId && it.contest == contestId && !it.used && it.status == "paid"
    } ?: return@synchronized false
    payment.used = true
    true
}

// --- replies (field names as the app's models have them) ---

data class LeagueJson(
    val id: Int,
    val name: String,
    val sport_icon: String,
    val image: String,
    val slug: String,
    val sport: String
)

data class MatchJson(
    val id: Int,
    val league: LeagueJson,
    val scheduled: String,
    val home_team: TeamRecord,
    val away_team: TeamRecord
)

data class RequirementsJson(
    val require_player: Boolean?,
    val require_multiple_events: Boolean?,
    val points_min: Double?,
    val picks_min: Int?,
    val picks_max: Int?
)

data class EventsData(val requirements: RequirementsJson?, val events: List<MatchJson>)

data class EventsPage(val next: String?, val data: EventsData)

data class SportPillJson(val slug: String, val name: String, val icon: String, val only_one_filter: Any?)

data class AllFilterJson(val id: String, val name: String)

/** A league filter of the sheet: a league, or a conference with its slug as id. */
data class FilterJson(val id: Any, val name: String, val sport_icon: String, val image: String, val slug: String, val sport: String)

data class FilterCategoryJson(
    val name: String,
    val all_filter: AllFilterJson?,
    val filters: List<FilterJson>,
    val list_filter_type: String
)

data class SportCategoryJson(val all_filter: AllFilterJson?, val categories: List<FilterCategoryJson>)

data class BetOptionJson(
    val id: Int,
    val name: String,
    val points: Double?,
    val marketId: Int,
    val matchId: Int,
    val options: List<BetOptionJson>
)

data class MarketJson(val id: Int, val name: String, val bet_type: String, val bet_options: List<BetOptionJson>)

data class CategoryJson(val id: Int, val name: String, val path: String, val markets: List<MarketJson>?)

data class CheckPickBody(val id: Int? = null, val points: Double? = null)

data class CheckBody(val parlayContestId: Int? = null, val bets: List<CheckPickBody>? = null)

data class EntryTicketsBarJson(val available: Boolean, val message: String)

data class CheckData(val fyi: String?, val entryTicketsBar: EntryTicketsBarJson?)

data class CreateBody(
    val contest_parlay: Int? = null,
    val selections: List<Int>? = null,
    val use_entry_tickets: String? = null,
    val attached_deposit: String? = null
)

data class UnallowedOptionJson(val id: String)

// --- helpers ---

private fun nowIso(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
    .apply { timeZone = TimeZone.getTimeZone("UTC") }
    .format(Date())

private fun parseIso(text: String): Date? = listOf("yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss'Z'")
    .firstNotNullOfOrNull { pattern ->
        runCatching {
            SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(text)
        }.getOrNull()
    }

/** An event has started once its scheduled time has passed. */
fun EventRecord.hasStarted(): Boolean = parseIso(scheduled)?.let { !it.after(Date()) } ?: false

fun EventRecord.title(): String = "${away_team.name} @ ${home_team.name}"

private fun LeagueRecord.toJson() = LeagueJson(id, name, sport_icon, image, slug, sport)

private fun LeagueRecord.toFilter() = FilterJson(id, name, sport_icon, image, slug, sport)

private fun OptionRecord.toJson(market: MarketRecord): BetOptionJson =
    BetOptionJson(id, name, points, market.id, market.event, options.map { it.toJson(market) })

private fun MarketRecord.toJson() = MarketJson(id, name, bet_type, options.map { it.toJson(this) })

private fun RequirementsRecord.toJson() =
    RequirementsJson(require_player, require_multiple_events, points_min, picks_min, picks_max)

private fun Store.matchJson(event: EventRecord): MatchJson? =
    leagues.firstOrNull { it.id == event.league }?.let {
        MatchJson(event.id, it.toJson(), event.scheduled, event.home_team, event.away_team)
    }

private fun Store.contestOf(setup: ParlaySetupRecord): ContestRecord? = synchronized(this) {
    contests.firstOrNull { it.id == setup.contest }
}

private fun Store.entryFeeOf(setup: ParlaySetupRecord): Double = contestOf(setup)?.entryFee?.toDoubleOrNull() ?: 0.0

private fun Store.setupOf(req: Request): ParlaySetupRecord {
    val contestId = req.param("id").toIntOrNull() ?: fail(404, "Not found.")
    return synchronized(this) { parlaySetups.firstOrNull { it.contest == contestId } }
        ?: fail(404, "Contest not found.")
}

/** The contest's events still open to picks, by start time. */
private fun Store.openEvents(setup: ParlaySetupRecord): List<EventRecord> = synchronized(this) {
    events.filter { it.id in setup.events && !it.hasStarted() }.sortedBy { it.scheduled }
}

private fun Store.leagueOf(event: EventRecord): LeagueRecord? = synchronized(this) {
    leagues.firstOrNull { it.id == event.league }
}

/** One page (query `page`, from 1) of [list]; `next` points at the following page of the same path. */
private fun Store.page(req: Request, list: List<EventRecord>, requirements: RequirementsJson? = null): EventsPage {
    val page = req.query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val from = (page - 1) * EVENTS_PAGE_SIZE
    val items = list.drop(from).take(EVENTS_PAGE_SIZE).mapNotNull { matchJson(it) }
    val next = if (from + EVENTS_PAGE_SIZE < list.size) "${req.path}?page=${page + 1}" else null
    return EventsPage(next, EventsData(requirements, items))
}

private fun Store.categoriesOf(event: EventRecord, withMarkets: Int? = null): List<CategoryJson> = synchronized(this) {
    val eventMarkets = markets.filter { it.event == event.id }
    marketCategories.filter { category -> eventMarkets.any { it.category == category.id } }
        .filter { withMarkets == null || it.id == withMarkets }
        .map { category ->
            CategoryJson(
                category.id,
                category.name,
                "events/${event.id}/categories/${category.id}/markets/",
                if (withMarkets == null) null else eventMarkets.filter { it.category == category.id }.map { it.toJson() }
            )
        }
}

/** A pickable option with its market and event. */
data class PickedOption(val option: OptionRecord, val market: MarketRecord, val event: EventRecord)

fun Store.findOption(id: Int): PickedOption? = synchronized(this) {
    for (market in markets) {
        val option = market.options.firstOrNull { it.id == id }
            ?: market.options.flatMap { it.options }.firstOrNull { it.id == id }
            ?: continue
        val event = events.firstOrNull { it.id == market.event } ?: return@synchronized null
        return@synchronized PickedOption(option, market, event)
    }
    null
}

/**
 * Checks the picks against the contest: events open and in the contest, the same-event rule and
 * the requirements. Stops the handler with [ruleStatus] (started events: 400) on a broken rule.
 */
private fun Store.checkPicks(setup: ParlaySetupRecord, ids: List<Int>, ruleStatus: Int): List<PickedOption> {
    if (ids.isEmpty()) fail(ruleStatus, "Add at least one pick to your parlay.")
    val picks = ids.map { id -> findOption(id) ?: fail(400, "Pick $id not found.") }
    picks.firstOrNull { it.event.id !in setup.events }?.let {
        fail(ruleStatus, "${it.event.title()} is not part of this contest.")
    }
    picks.firstOrNull { it.event.hasStarted() }?.let {
        fail(400, "${it.event.title()} has already started.")
    }
    if (contestOf(setup)?.allow_same_event_parlays != true) {
        val combos = picks.groupBy { it.event.id }.values.filter { it.size > 1 }
        if (combos.isNotEmpty()) {
            throw ReplyException(
                reply(
                    ruleStatus, mapOf(
                        "status" to ruleStatus,
                        "message" to "Picks from the same event are not allowed in this contest.",
                        "exception" to null,
                        "errors" to emptyList<ErrorDetail>(),
                        "unallowed_combos" to combos.map { combo -> combo.map { UnallowedOptionJson(it.option.id.toString()) } }
                    )
                )
            )
        }
    }
    val rules = setup.requirements
    val points = picks.sumOf { it.option.points ?: 0.0 }
    rules.picks_min?.let { if (picks.size < it) fail(ruleStatus, "Your parlay needs at least $it picks.") }
    rules.picks_max?.let { if (picks.size > it) fail(ruleStatus, "Your parlay can have at most $it picks.") }
    rules.points_min?.let { if (points < it) fail(ruleStatus, "Your parlay needs at least $it points.") }
    if (rules.require_multiple_events == true && picks.map { it.event.id }.distinct().size < 2) {
        fail(ruleStatus, "Your picks must come from different events.")
    }
    if (rules.require_player == true && picks.none { it.market.player }) {
        fail(ruleStatus, "At least one pick must be on an individual player.")
    }
    return picks
}

/** Lets a check answer with a body of its own. */
class ReplyException(val reply: Reply) : RuntimeException()

private fun guarded(handler: Handler): Handler = { req ->
    try {
        handler(req)
    } catch (e: ReplyException) {
        e.reply
    }
}

fun Router.parlayRoutes(store: Store) {
    // Rules and first page of the contest's events.
    route("GET", "contests/{id}/requirements/") { req ->
        val setup = store.setupOf(req)
        val page = store.page(req, store.openEvents(setup), setup.requirements.toJson())
        // The following pages come from the plain events list.
        ok(page.copy(next = page.next?.replace("/requirements/", "/events/")))
    }

    route("GET", "contests/{id}/events/") { req ->
        val setup = store.setupOf(req)
        ok(store.page(req, store.openEvents(setup)))
    }

    // The sports of the contest's events; a sport with one league needs no league choice.
    route("GET", "contests/{id}/sports/") { req ->
        val setup = store.setupOf(req)
        val leagues = store.openEvents(setup).mapNotNull { store.leagueOf(it) }.distinct()
        val pills = leagues.groupBy { it.sport }.map { (sport, sportLeagues) ->
            SportPillJson(
                slug = sport,
                name = sport.replaceFirstChar { it.uppercase() },
                icon = sportLeagues.first().sport_icon,
                only_one_filter = if (sportLeagues.size == 1) sportLeagues.first().id else null
            )
        }
        ok(mapOf("status" to 200, "data" to pills))
    }

    // Leagues of a sport in categories: pro leagues, and college by conference.
    route("GET", "contests/{id}/sports/{slug}/categories/") { req ->
        val setup = store.setupOf(req)
        val sport = req.param("slug")
        val events = store.openEvents(setup).filter { store.leagueOf(it)?.sport == sport }
        val leagues = events.mapNotNull { store.leagueOf(it) }.distinct()
        val categories = mutableListOf<FilterCategoryJson>()
        val pro = leagues.filter { it.level != "college" }
        if (pro.isNotEmpty()) {
            categories += FilterCategoryJson("Pro", null, pro.map { it.toFilter() }, "league")
        }
        val college = leagues.filter { it.level == "college" }
        if (college.isNotEmpty()) {
            val conferences = events.filter { store.leagueOf(it)?.level == "college" }
                .mapNotNull { it.conference }.distinct()
            val icon = college.first().sport_icon
            categories += FilterCategoryJson(
                name = "College",
                all_filter = AllFilterJson("college&sport=$sport", "All College"),
                filters = conferences.map { FilterJson(it, it.uppercase(), icon, "", it, sport) },
                list_filter_type = "conference"
            )
        }
        val name = "All ${sport.replaceFirstChar { it.uppercase() }}"
        ok(mapOf("status" to 200, "data" to SportCategoryJson(AllFilterJson(sport, name), categories)))
    }

    route("GET", "contests/{id}/sports/{slug}/leagues/") { req ->
        val setup = store.setupOf(req)
        val sport = req.param("slug")
        val leagues = store.openEvents(setup).mapNotNull { store.leagueOf(it) }.filter { it.sport == sport }.distinct()
        ok(mapOf("status" to 200, "data" to leagues.map { it.toJson() }))
    }

    // The app sends league ids as it read them (a JSON number may come back as "3.0").
    route("GET", "contests/{id}/leagues/{league}/events/") { req ->
        val setup = store.setupOf(req)
        val league = req.param("league").toDoubleOrNull()?.toInt() ?: fail(404, "League not found.")
        ok(store.page(req, store.openEvents(setup).filter { it.league == league }))
    }

    route("GET", "contests/{id}/conferences/{conference}/events/") { req ->
        val setup = store.setupOf(req)
        val conference = req.param("conference")
        ok(store.page(req, store.openEvents(setup).filter { it.conference.equals(conference, ignoreCase = true) }))
    }

    // A category of leagues: "college", "conference" (college games of a conference) or a level.
    route("GET", "contests/{id}/categories/{type}/events/") { req ->
        val setup = store.setupOf(req)
        val type = req.param("type")
        val events = store.openEvents(setup).filter { event ->
            when (type) {
                "conference" -> event.conference != null
                else -> store.leagueOf(event)?.level == type
            }
        }
        ok(store.page(req, events))
    }

    route("GET", "contests/{id}/sports/{sport}/events/") { req ->
        val setup = store.setupOf(req)
        val sport = req.param("sport")
        ok(store.page(req, store.openEvents(setup).filter { store.leagueOf(it)?.sport == sport }))
    }

    route("GET", "contests/{id}/sports/{sport}/levels/{type}/events/") { req ->
        val setup = store.setupOf(req)
        val sport = req.param("sport")
        val type = req.param("type")
        ok(store.page(req, store.openEvents(setup).filter {
            val league = store.leagueOf(it)
            league?.sport == sport && league.level == type
        }))
    }

    // The market categories of an event; a started event answers 403.
    route("GET", "events/{id}/categories/") { req ->
        val id = req.intParam("id")
        val event = synchronized(store) { store.events.firstOrNull { it.id == id } } ?: fail(404, "Event not found.")
        if (event.hasStarted()) fail(403, "${event.title()} has already started.")
        ok(mapOf("status" to 200, "data" to store.categoriesOf(event)))
    }

    route("GET", "events/{id}/categories/{category}/markets/") { req ->
        val id = req.intParam("id")
        val category = req.intParam("category")
        val event = synchronized(store) { store.events.firstOrNull { it.id == id } } ?: fail(404, "Event not found.")
        if (event.hasStarted()) fail(403, "${event.title()} has already started.")
        ok(mapOf("status" to 200, "data" to store.categoriesOf(event, withMarkets = category)))
    }

    // Checks the picks before checkout; names the picks of a broken same-event rule.
    route("POST", "parlays/check/", guarded { req ->
        val body = req.body<CheckBody>()
        val contestId = body.parlayContestId ?: fieldError("parlayContestId")
        val setup = synchronized(store) { store.parlaySetups.firstOrNull { it.contest == contestId } }
            ?: fail(404, "Contest not found.")
        store.checkPicks(setup, body.bets.orEmpty().mapNotNull { it.id }, ruleStatus = 400)
        val user = req.user
        val ticketsBar = if (store.entryFeeOf(setup) > 0) {
            val tickets = user?.let { store.entryTicketsOf(it.id) } ?: 0
            EntryTicketsBarJson(
                available = tickets > 0,
                message = if (tickets > 0) "Use 1 of your $tickets entry tickets." else "You have no entry tickets."
            )
        } else null
        ok(mapOf("status" to 200, "data" to CheckData(setup.fyi, ticketsBar)))
    })

    // Enters the parlay in the contest: it is stored in the entries. A paid contest takes a paid
    // entry payment (billing: unpaid unless marked paid) or an entry ticket.
    route("POST", "parlays/", guarded { req ->
        val user = req.requireUser()
        val body = req.body<CreateBody>()
        val contestId = body.contest_parlay ?: fieldError("contest_parlay")
        val setup = synchronized(store) { store.parlaySetups.firstOrNull { it.contest == contestId } }
            ?: fail(404, "Contest not found.")
        val picks = store.checkPicks(setup, body.selections.orEmpty(), ruleStatus = 403)
        if (setup.entry_limit > 0 && store.entriesOf(user.id, contestId).size >= setup.entry_limit) {
            throw ReplyException(
                reply(
                    400, mapOf(
                        "status" to 400,
                        "message" to "You have reached the entry limit of this contest.",
                        "exception" to "Entry Limit Reached",
                        "errors" to emptyList<ErrorDetail>(),
                        "data" to mapOf("type" to "parlay_created_limit_reached")
                    )
                )
            )
        }
        val useTickets = body.use_entry_tickets == "on"
        if (store.entryFeeOf(setup) > 0) {
            val paid = store.takePaidEntryPayment(user.id, contestId)
            if (!paid) {
                if (useTickets) {
                    if (!store.takeEntryTicket(user.id)) fail(402, "You don't have enough entry tickets.")
                } else {
                    store.pendingEntryPayment(user.id, contestId, store.entryFeeOf(setup), body.attached_deposit)
                    throw ReplyException(
                        reply(
                            402, mapOf(
                                "status" to 402,
                                "message" to "Insufficient funds to pay the entry fee.",
                                "exception" to null,
                                "errors" to emptyList<ErrorDetail>(),
                                "data" to mapOf("type" to "insufficient_funds")
                            )
                        )
                    )
                }
            }
        }
        val entry = store.addEntry(user, contestId, picks, useTickets)
        reply(201, mapOf("status" to 201, "message" to "Parlay created.", "data" to null, "entry" to entry))
    })
}

/** Stores the entry of [user]'s parlay in the contest. */
fun Store.addEntry(user: UserRecord, contestId: Int, picks: List<PickedOption>, useTickets: Boolean): EntryRecord =
    synchronized(this) {
        val points = picks.sumOf { it.option.points ?: 0.0 }
        val entry = EntryRecord(
            id = nextId(entries) { it.id },
            contest_parlay = contestId,
            user_id = user.id,
            points = String.format(Locale.US, "%.2f", points),
            picks = picks.map {
                PickRecord(
                    id = it.option.id,
                    event = it.event.title(),
                    market = it.market.name,
                    selection = it.option.name,
                    points = String.format(Locale.US, "%.2f", it.option.points ?: 0.0)
                )
            }
        )
        entries += entry
        entry
    }
