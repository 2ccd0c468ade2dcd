// Stand-in of the app's server (not the real one): the contest endpoints (contest details,
// leaderboard, entry lists, entry details, availability) and the reactions to entries.
package server

/** Entries per page of every entry list, unless the request asks for another `page_size`. */
const val ENTRIES_PAGE_SIZE = 20

/** A page of entries as the app's ContestEntryResponse has it. */
data class EntryPage(val next: String?, val data: EntryList)

data class EntryList(val entries: List<EntryJson>)

/** One entry as the app's ContestEntry has it. [picks] only in the entry details. */
data class EntryJson(
    val id: Int,
    val contest_parlay: Int,
    val contest_name: String?,
    val user_id: Int,
    val username: String,
    val rank: Int,
    val points: String,
    val num_picks: Int,
    val num_comments: Int,
    val isDNQ: Boolean,
    val status: String,
    val results: PrizeRecord?,
    val viewer_liked: Boolean,
    val viewer_disliked: Boolean,
    val num_likes: Int,
    val num_dislikes: Int,
    val picks: List<PickRecord>?
)

data class DataReply<T>(val data: T)

data class StatusReply(val status: Int, val message: String)

data class ReactionIn(val kind: Int? = null, val entry_id: Int? = null)

/** The error body with `data.type`, as the app's NetworkErrorResponse reads it. */
data class TypedErrorBody(
    val status: Int,
    val message: String,
    val exception: String?,
    val errors: List<ErrorDetail>,
    val data: ErrorType
)

data class ErrorType(val type: String)

fun Router.contestRoutes(store: Store) {
    route("GET", "contests/{id}/") { req ->
        val contest = store.contest(req.intParam("id"))
        ok(DataReply(synchronized(store) { contest.copy() }))
    }

    route("GET", "contests/{id}/availability/") { req ->
        val contest = store.contest(req.intParam("id"))
        if (contest.isSettled || contest.isClosed) {
            val message = "This contest is closed."
            reply(400, TypedErrorBody(400, message, null, listOf(ErrorDetail(message)), ErrorType("contest_closed")))
        } else {
            ok(StatusReply(200, "Contest is open."))
        }
    }

    // The whole contest ranked by points.
    route("GET", "contests/{id}/leaderboard/") { req ->
        val contest = store.contest(req.intParam("id"))
        ok(store.entryPage(req, contest.id) { true })
    }

    // ?status=alive | busted; no status gives every entry.
    route("GET", "contests/{id}/entries/") { req ->
        val contest = store.contest(req.intParam("id"))
        val status = req.query("status")?.ifBlank { null }
        ok(store.entryPage(req, contest.id) { status == null || it.status == status })
    }

    route("GET", "contests/{id}/users/{userId}/entries/") { req ->
        val contest = store.contest(req.intParam("id"))
        val userId = req.intParam("userId")
        ok(store.entryPage(req, contest.id) { it.user_id == userId })
    }

    route("GET", "entries/{id}/") { req ->
        val id = req.intParam("id")
        val json = synchronized(store) {
            val entry = store.entries.firstOrNull { it.id == id } ?: fail(404, "Not found.")
            store.entryJson(entry, req.user, withPicks = true)
        }
        ok(DataReply(json))
    }

    // Like (kind 1) or dislike (kind 2): replaces the user's other reaction to the entry.
    route("POST", "entries/reactions/") { req ->
        val user = req.requireUser()
        val (kind, entryId) = req.reaction(store)
        synchronized(store) {
            store.reactions.removeAll { it.user_id == user.id && it.entry_id == entryId }
            store.reactions += ReactionRecord(user.id, entryId, kind)
        }
        reply(201, StatusReply(201, "Reaction saved."))
    }

    route("DELETE", "entries/reactions/") { req ->
        val user = req.requireUser()
        val (kind, entryId) = req.reaction(store)
        val removed = synchronized(store) {
            store.reactions.removeAll { it.user_id == user.id && it.entry_id == entryId && it.kind == kind }
        }
        if (!removed) fail(404, "Not found.")
        ok(StatusReply(200, "Reaction removed."))
    }
}

private fun Store.contest(id: Int): ContestRecord = synchronized(this) {
    contests.firstOrNull { it.id == id } ?: fail(404, "Not found.")
}

/** The kind and entry of a reaction body; a bad kind is 400, an unknown entry 404. */
private fun Request.reaction(store: Store): Pair<Int, Int> {
    val body = body<ReactionIn>()
    val kind = body.kind ?: fieldError("kind")
    if (kind != 1 && kind != 2) fieldError("kind", "\"$kind\" is not a valid choice.")
    val entryId = body.entry_id ?: fieldError("entry_id")
    synchronized(store) {
        if (store.entries.none { it.id == entryId }) fail(404, "Not found.")
    }
    return kind to entryId
}

private fun EntryRecord.pointsValue(): Double = points.toDoubleOrNull() ?: Double.NEGATIVE_INFINITY

/** The contest's entries ranked: most points first, entries without points last, then by id. */
private fun Store.ranked(contestId: Int): List<EntryRecord> =
    entries.filter { it.contest_parlay == contestId }
        .sortedWith(compareByDescending<EntryRecord> { it.pointsValue() }.thenBy { it.id })

private fun Store.entryJson(entry: EntryRecord, viewer: UserRecord?, withPicks: Boolean = false): EntryJson {
    val rank = ranked(entry.contest_parlay).indexOfFirst { it.id == entry.id } + 1
    val onEntry = reactions.filter { it.entry_id == entry.id }
    return EntryJson(
        id = entry.id,
        contest_parlay = entry.contest_parlay,
        contest_name = contests.firstOrNull { it.id == entry.contest_parlay }?.name,
        user_id = entry.user_id,
        username = users.firstOrNull { it.id == entry.user_id }?.username ?: "",
        rank = rank,
        points = entry.points,
        num_picks = entry.picks.size,
        num_comments = entry.num_comments,
        isDNQ = entry.isDNQ,
        status = entry.status,
        results = entry.results,
        viewer_liked = viewer != null && onEntry.any { it.user_id == viewer.id && it.kind == 1 },
        viewer_disliked = viewer != null && onEntry.any { it.user_id == viewer.id && it.kind == 2 },
        num_likes = onEntry.count { it.kind == 1 },
        num_dislikes = onEntry.count { it.kind == 2 },
        picks = if (withPicks) entry.picks else null
    )
}

/**
 * One page (`page`, from 1; `page_size`) of the contest's ranked entries that pass [keep].
 * `next` is the URL of the following page, with the request's other query parameters.
 */
private fun Store.entryPage(req: Request, contestId: Int, keep: (EntryRecord) -> Boolean): EntryPage =
    synchronized(this) {
        val page = req.query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = req.query("page_size")?.toIntOrNull()?.coerceAtLeast(1) ?: ENTRIES_PAGE_SIZE
        val all = ranked(contestId).filter(keep)
        val viewer = req.user
        val shown = all.drop((page - 1) * size).take(size).map { entryJson(it, viewer) }
        val next = if (page * size < all.size) req.pageUrl(page + 1) else null
        EntryPage(next, EntryList(shown))
    }

private fun Request.pageUrl(page: Int): String {
    val params = query.filterKeys { it != "page" } + ("page" to page.toString())
    val queryString = params.entries.joinToString("&") { (k, v) ->
        java.net.URLEncoder.encode(k, Charsets.UTF_8) + "=" + java.net.URLEncoder.encode(v, Charsets.UTF_8)
    }
    val relative = path.trimStart('/') + "?" + queryString
    val host = headers.getFirst("Host") ?: return relative
    return "http://$host${StandInServer.PREFIX}$relative"
}
