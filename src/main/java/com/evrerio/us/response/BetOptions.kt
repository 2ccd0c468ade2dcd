package com.evrerio.us.response

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * One pickable option of a market, worth [points] when it wins. Player markets nest the lines
 * of each player in [options].
 */
class BetOptions {
    var id: Int? = null
    var name: String? = null
    var points: Double? = null
    var options: List<BetOptions> = emptyList()
    var marketId: Int = 0
    var matchId: Int = 0

    /**
     * Marks the generated delegate field transient, so serialization skips the Compose state
     * object.
     */
    @delegate:Transient
    var selectedOption by mutableStateOf(false)

    /**
     * A UI-only flag, left out of serialization.
     */
    @Transient
    var selected: Boolean = false
}
