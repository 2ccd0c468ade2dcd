package com.evrerio.us.models.parlay

import com.evrerio.us.models.League
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * One event (a game between two teams) of the parlay builder, as the events list sends it. It is
 * handed to the pick selection screen through the back stack, hence Serializable.
 */
class Match : Serializable {
    var id: Int = 0
    var league: League = League()
    /** Start time, ISO-8601 ("2030-09-08T20:20:00Z"). */
    var scheduled: String? = null
    var home_team: Team? = null
    var away_team: Team? = null

    /** Set once the event is known to have started; its picks are then dropped. */
    var hidden: Boolean = false
    var isMatchSelected: Boolean = false
    /** How many of the current picks are on this event. */
    var picks: Int = 0

    val valueHomeTeamName: String get() = home_team?.name ?: ""
    val valueHomeTeamLogo: String get() = home_team?.logo ?: ""
    val valueHomeScore: String get() = home_team?.score ?: ""
    val valueAwayTeamName: String get() = away_team?.name ?: ""
    val valueAwayTeamLogo: String get() = away_team?.logo ?: ""
    val valueAwayScore: String get() = away_team?.score ?: ""

    /** True once the scheduled start time has passed; an unknown start time counts as not started. */
    fun hasEventStarted(): Boolean {
        // A missing or unparseable time gives false, so such an event is never counted as started.
        val start = scheduledDate() ?: return false
        // The exact start instant already counts as started.
        return !start.after(Date())
    }

    private fun scheduledDate(): Date? {
        // Space becomes 'T' and fractions past three digits are cut to milliseconds, e.g.
        // "2030-09-08 20:20:00.123456Z" to "2030-09-08T20:20:00.123Z".
        val text = scheduled?.trim()?.replace(' ', 'T')?.replace(Regex("(\\.\\d{3})\\d+"), "$1")
        if (text.isNullOrEmpty()) return null
        // Tried in order; the first pattern that parses wins, and none parsing gives null.
        return DATE_PATTERNS.firstNotNullOfOrNull { pattern ->
            try {
                SimpleDateFormat(pattern, Locale.US).apply {
                    // Strict parsing rejects out-of-range fields such as month 13 instead of
                    // rolling them over.
                    isLenient = false
                    // Times without an offset are read as UTC.
                    timeZone = TimeZone.getTimeZone("UTC")
                }.parse(text)
            } catch (e: ParseException) {
                null
            }
        }
    }

    private companion object {
        val DATE_PATTERNS = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss"
        )
    }
}

/** One side of a [Match]; [score] stays empty until the game has one. */
data class Team(
    val name: String? = null,
    val logo: String? = null,
    val score: String? = null
) : Serializable
