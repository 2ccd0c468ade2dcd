package com.evrerio.us.models.event_filters

import com.evrerio.us.models.League

/** The league filters of a sport grouped in categories (pro, college, conferences...). */
data class SportCategoryData(
    val all_filter: AllFilter? = null,
    val categories: List<Category>? = null
)

/**
 * Every level, from data down to categories and filters, is nullable, so an absent key at any
 * depth reads as null, not empty.
 */
data class SportCategoryResponse(
    val data: SportCategoryData? = null
)

/** A filter over several leagues; [id] is the filter type, e.g. "college&sport=football". */
data class AllFilter(
    val id: String? = null,
    val name: String? = null
)

/** A group of league filters; [list_filter_type] is the filter type its leagues are loaded with. */
data class Category(
    val name: String? = null,
    val all_filter: AllFilter? = null,
    val filters: List<League>? = null,
    val list_filter_type: String? = null
)
