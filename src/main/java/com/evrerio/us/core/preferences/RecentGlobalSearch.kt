package com.evrerio.us.core.preferences

import com.evrerio.us.response.GlobalSearch
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** How many opened search results are remembered. */
private const val RECENT_GLOBAL_SEARCH_MAX = 10

/** The users opened from the global search, oldest first; null when none was kept. */
fun PrefsWrapper.getRecentGlobalSearch(): List<GlobalSearch>? {
    val json = recentGlobalSearch ?: return null
    // The anonymous TypeToken subclass keeps the List<GlobalSearch> element type, which erasure
    // would otherwise lose, so Gson builds GlobalSearch objects.
    val type = object : TypeToken<List<GlobalSearch>>() {}.type
    // Stored JSON that no longer parses gives null, the same as when nothing was kept.
    return runCatching { Gson().fromJson<List<GlobalSearch>>(json, type) }.getOrNull()
}

/** Keeps [item] as the newest recent search; an older copy of the same user is dropped. */
fun PrefsWrapper.addRecentGlobalSearch(item: GlobalSearch) {
    // Filtering before appending moves a reopened user to the end rather than listing them twice.
    val items = getRecentGlobalSearch().orEmpty().filter { it.id != item.id } + item
    // Only the newest ten are kept; an eleventh entry pushes out the oldest.
    recentGlobalSearch = Gson().toJson(items.takeLast(RECENT_GLOBAL_SEARCH_MAX))
}
