package com.evrerio.us.models

import com.evrerio.us.models.parlay.Match
import com.evrerio.us.response.BetOptions

/**
 * A market of an event (spread, total, first scorer...) with the options a pick can take.
 * [match] is the event the market belongs to; the pick screen sets it before use.
 */
class EventMarkets {
    var id: Int = 0
    var name: String? = null
    var bet_type: String? = null
    var bet_options: List<BetOptions> = emptyList()

    /**
     * Gson skips transient fields, so a parsed market starts with an empty Match until the screen
     * sets one.
     */
    @Transient
    var match: Match = Match()
}
