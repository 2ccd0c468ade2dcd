/*
 * Stores a picked league and filter, then after a delay closes the league dialog and loads that
 * league's events.
 */
package com.evrerio.us.viewModels.place_parlay

import com.evrerio.us.models.League

fun PlaceParlayViewModel.leagueItemClick(league: League = League(), filterType: String = "") {
    leagueSelected = League()
    listFilterType = ""
    sportSelected = clickedSport?.slug ?: ""
    leagueSelected = league
    listFilterType = filterType
    selectedLeagueName = league.name
    scrollPillList++

    delay(200){
        showLeagueDialog = false
        getEventsForLeagueSelected()
    }
}
