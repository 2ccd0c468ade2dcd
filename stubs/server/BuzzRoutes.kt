// Stand-in of the app's server (not the real one): the Buzz endpoints (feed with paging, one
// buzz, the user's reaction lists, like / dislike, poll votes).
package server

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** One buzz as the stand-in keeps it; its reactions and votes are kept apart, in the Store. */
data class BuzzRecord(
    val id: Int = 0,
    val text: String? = null,
    val image: BuzzImageRecord? = null,
    val video_id: String? = null,
    val poll: BuzzPollRecord? = null,
    val creator: BuzzCreatorRecord? = null,
    val created: String? = null,
    var num_comments: Int = 0,
    /** Ids of the users who commented on it. */
    val commenters: MutableList<Int> = mutableListOf()
)

data class BuzzImageRecord(val url: String = "", val height: Int? = null, val width: Int? = null)

data class BuzzCreatorRecord(val name: String? = null, val image: String? = null)

data class BuzzPollRecord(
    val id: Int = 0,
    val question: String? = null,
    val end_date: String? = null,
    val options: List<BuzzPollOptionRecord> = emptyList()
)

data class BuzzPollOptionRecord(val id: Int = 0, val text: String = "")

/** A user's reaction to a buzz: "Upvote" or "Downvote". */
data class BuzzReactionRecord(val buzzId: Int = 0, val userId: Int = 0, val reaction: String = "")

data class BuzzPollVoteRecord(val pollId: Int = 0, val optionId: Int = 0, val userId: Int = 0)

/** The buzz as the app's models.buzz.Buzz reads it, counted for [viewer]. */
data class BuzzJson(
    val id: Int,
    val text: String?,
    val image: BuzzImageRecord?,
    val video_id: String?,
    val poll: BuzzPollJson?,
    val creator: BuzzCreatorRecord?,
    val created: String?,
    val num_likes: Int,
    val num_dislikes: Int,
    val viewer_liked: Boolean,
    val viewer_disliked: Boolean,
    val num_comments: Int,
    val has_commented: Boolean
)

data class BuzzPollJson(
    val id: Int,
    val question: String?,
    val end_date: String?,
    val total_votes: Int,
    val poll_options: List<BuzzPollOptionJson>
)

data class BuzzPollOptionJson(val id: Int, val text: String, val votes: Int, val is_my_vote: Boolean)

data class BuzzListReply(val status: Int, val buzz: List<BuzzJson>, val next: String?)

data class BuzzSingleReply(val status: Int, val buzz: BuzzJson)

data class BuzzStatusReply(val status: Int, val message: String)

data class BuzzReactionBody(val reaction: String? = null)

data class BuzzVotePollBody(val idPoll: Int? = null, val idOptionPoll: Int? = null)

const val BUZZ_UPVOTE = "Upvote"
const val BUZZ_DOWNVOTE = "Downvote"

/** Buzzes per page of every buzz list. */
const val BUZZ_PAGE_SIZE = 5

/** Counts a comment of [userId] on buzz [buzzId] (for the chat's buzz posts). */
fun Store.noteBuzzComment(buzzId: Int, userId: Int) = synchronized(this) {
    buzzes.firstOrNull { it.id == buzzId }?.let { buzz ->
        buzz.num_comments += 1
        if (userId !in buzz.commenters) buzz.commenters += userId
    }
}

private fun Store.buzzJson(buzz: BuzzRecord, viewer: Int?): BuzzJson = synchronized(this) {
    val reactions = buzzReactions.filter { it.buzzId == buzz.id }
    val mine = reactions.firstOrNull { it.userId == viewer }?.reaction
    BuzzJson(
        id = buzz.id,
        text = buzz.text,
        image = buzz.image,
        video_id = buzz.video_id,
        poll = buzz.poll?.let { poll ->
            val votes = buzzPollVotes.filter { it.pollId == poll.id }
            BuzzPollJson(
                id = poll.id,
                question = poll.question,
                end_date = poll.end_date,
                total_votes = votes.size,
                poll_options = poll.options.map { option ->
                    BuzzPollOptionJson(
                        id = option.id,
                        text = option.text,
                        votes = votes.count { it.optionId == option.id },
                        is_my_vote = votes.any { it.optionId == option.id && it.userId == viewer }
                    )
                }
            )
        },
        creator = buzz.creator,
        created = buzz.created,
        num_likes = reactions.count { it.reaction == BUZZ_UPVOTE },
        num_dislikes = reactions.count { it.reaction == BUZZ_DOWNVOTE },
        viewer_liked = mine == BUZZ_UPVOTE,
        viewer_disliked = mine == BUZZ_DOWNVOTE,
        num_comments = buzz.num_comments,
        has_commented = viewer != null && viewer in buzz.commenters
    )
}

/**
 * Page `?page=` (from 1) of [items], newest first, with the URL of the next page built from the
 * request's host and [path].
 */
private fun Store.buzzPage(
    req: Request,
    items: List<BuzzRecord>,
    path: String
): BuzzListReply {
    val page = req.query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val sorted = items.sortedByDescending { it.id }
    val from = (page - 1) * BUZZ_PAGE_SIZE
    val pageItems = sorted.drop(from).take(BUZZ_PAGE_SIZE)
    val viewer = req.user?.id
    val next = if (from + BUZZ_PAGE_SIZE < sorted.size) {
        val host = req.headers.getFirst("Host") ?: "127.0.0.1"
        "http://$host${StandInServer.PREFIX}$path?page=${page + 1}"
    } else {
        null
    }
    return BuzzListReply(200, pageItems.map { buzzJson(it, viewer) }, next)
}

private fun Store.buzzById(id: Int): BuzzRecord =
    synchronized(this) { buzzes.firstOrNull { it.id == id } } ?: fail(404, "Not found.")

private fun isPast(date: String?): Boolean {
    val text = date ?: return false
    val parsed = listOf("yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss").firstNotNullOfOrNull {
        runCatching {
            SimpleDateFormat(it, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(text)
        }.getOrNull()
    } ?: return false
    return parsed.time <= System.currentTimeMillis()
}

fun Router.buzzRoutes(store: Store) {
    route("GET", "buzz/") { req ->
        ok(store.buzzPage(req, synchronized(store) { store.buzzes.toList() }, "buzz/"))
    }

    route("GET", "buzz/{id}/") { req ->
        val buzz = store.buzzById(req.intParam("id"))
        ok(BuzzSingleReply(200, store.buzzJson(buzz, req.user?.id)))
    }

    route("POST", "buzz/{id}/reactions/") { req ->
        val user = req.requireUser()
        val buzz = store.buzzById(req.intParam("id"))
        val reaction = req.body<BuzzReactionBody>().reaction
        if (reaction != null && reaction != BUZZ_UPVOTE && reaction != BUZZ_DOWNVOTE) {
            fieldError("reaction", "\"$reaction\" is not a valid choice.")
        }
        synchronized(store) {
            store.buzzReactions.removeAll { it.buzzId == buzz.id && it.userId == user.id }
            if (reaction != null) store.buzzReactions += BuzzReactionRecord(buzz.id, user.id, reaction)
        }
        ok(BuzzSingleReply(200, store.buzzJson(buzz, user.id)))
    }

    route("GET", "users/{id}/buzz/reactions/{reaction}/") { req ->
        val userId = req.intParam("id")
        val reaction = req.param("reaction")
        if (reaction != BUZZ_UPVOTE && reaction != BUZZ_DOWNVOTE) fail(404, "Not found.")
        val items = synchronized(store) {
            val ids = store.buzzReactions.filter { it.userId == userId && it.reaction == reaction }.map { it.buzzId }
            store.buzzes.filter { it.id in ids }
        }
        ok(store.buzzPage(req, items, "users/$userId/buzz/reactions/$reaction/"))
    }

    route("GET", "users/{id}/buzz/comments/") { req ->
        val userId = req.intParam("id")
        val items = synchronized(store) { store.buzzes.filter { userId in it.commenters } }
        ok(store.buzzPage(req, items, "users/$userId/buzz/comments/"))
    }

    route("POST", "buzz/polls/vote/") { req ->
        val user = req.requireUser()
        val body = req.body<BuzzVotePollBody>()
        val pollId = body.idPoll ?: fieldError("idPoll")
        val optionId = body.idOptionPoll ?: fieldError("idOptionPoll")
        synchronized(store) {
            val poll = store.buzzes.mapNotNull { it.poll }.firstOrNull { it.id == pollId }
                ?: fail(404, "Not found.")
            if (poll.options.none { it.id == optionId }) {
                fieldError("idOptionPoll", "This option is not part of the poll.")
            }
            if (isPast(poll.end_date)) fail(400, "This poll is closed.")
            if (store.buzzPollVotes.any { it.pollId == pollId && it.userId == user.id }) {
                fail(400, "You already voted in this poll.")
            }
            store.buzzPollVotes += BuzzPollVoteRecord(pollId, optionId, user.id)
        }
        ok(BuzzStatusReply(200, "Vote saved."))
    }
}
