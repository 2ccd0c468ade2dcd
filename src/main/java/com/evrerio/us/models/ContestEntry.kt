package com.evrerio.us.models

/**
 * One entry (a user's parlay) of a contest, as the leaderboard, the entry lists and the entry
 * details send it. Every field has a default, so Gson builds it through the no-argument
 * constructor. [points] is the score as text, empty while the entry has none.
 */
data class ContestEntry(
    val id: Int? = null,
    val contest_parlay: Int = 0,
    val contest_name: String? = null,
    val user_id: Int = 0,
    val username: String? = null,
    val rank: Int? = null,
    val points: String = "",
    val num_picks: Int = 0,
    val num_comments: Int = 0,
    val isDNQ: Boolean = false,
    /** "alive" while every pick can still win, "busted" once one has lost. */
    val status: String? = null,
    val results: PrizeResult? = null,
    val viewer_liked: Boolean = false,
    val viewer_disliked: Boolean = false,
    val num_likes: Int = 0,
    val num_dislikes: Int = 0,
    /** The picks of the entry; only the entry details send them. */
    val picks: List<EntryPick>? = null
)

/** One pick of an entry: the event, the market, the option chosen and how it stands. */
data class EntryPick(
    val id: Int = 0,
    val event: String = "",
    val market: String = "",
    val selection: String = "",
    val odds: String = "",
    val points: String = "",
    /** "pending", "won" or "lost". */
    val status: String = "pending"
)
