package com.evrerio.us.models.pick_categories

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.models.EventMarkets
import com.evrerio.us.models.parlay.Match

/**
 * A group of an event's markets (game lines, player props...). Its markets are loaded from [path]
 * the first time it is expanded.
 */
class Category {
    var id: Int = 0
    var name: String = ""
    /** Where the category's markets are read, relative to the API base. */
    var path: String = ""
    var markets: List<EventMarkets>? = null

    /**
     * Skipped by Gson; the event is attached after parsing.
     */
    @Transient
    var matchToEventMarkets: Match? = null

    @delegate:Transient
    var expanded by mutableStateOf(false)

    /**
     * Skipped the same way; starts false after every parse.
     */
    @delegate:Transient
    var loading by mutableStateOf(false)
}

data class CategoriesResponse(
    val status: Int = 0,
    val data: List<Category>? = null
)

/** The expanded category, with its markets. */
data class CategoryMarketsResponse(
    val status: Int = 0,
    val data: List<Category> = emptyList()
)
