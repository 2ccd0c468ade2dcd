/*
 * Wraps the leagues list; data defaults to empty when absent.
 */
package com.evrerio.us.models

data class LeagueResponse(
    val data: List<League> = emptyList()
)
