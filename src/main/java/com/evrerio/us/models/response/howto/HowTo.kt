/*
 * Describes one how-to entry by slug, title, URL and a nullable seen flag.
 */
package com.evrerio.us.models.response.howto

data class HowTo(
    val slug: String? = null,
    val title: String? = null,
    val url: String? = null,
    val has_seen: Boolean? = null
)
