package com.evrerio.us.models.event_filters

/**
 * A sport of the contest, shown as a filter pill. [only_one_filter] is set when the sport has a
 * single league, so there is nothing to choose.
 */
data class SportPill(
    val slug: String? = null,
    val name: String? = null,
    val icon: String? = null,
    val only_one_filter: Any? = null
)

/**
 * Both the list and its items are nullable, so a null pill can appear.
 */
data class SportsPillResponse(
    val data: List<SportPill?>? = null
)
