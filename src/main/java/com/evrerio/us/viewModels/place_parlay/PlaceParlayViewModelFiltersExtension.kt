/*
 * Fetches sport pills, league lists and filtered match lists for the current parlay contest and
 * writes the results back into the view model's state. Each request is chained after
 * doWhenOnline(), so a null from it skips the request entirely; otherwise result() routes the
 * response to onSuccess or onError. The league functions fill sportCategoryData or leaguesLoaded
 * and control showLeagueDialog, while the match filters set listFilterType and pass events to
 * handleMatchResponse. listFilterType has to be set before handleMatchResponse runs, because every
 * returned match's league is stamped with it.
 */
package com.evrerio.us.viewModels.place_parlay

import com.evrerio.us.core.context.result
import com.evrerio.us.models.LeagueResponse
import com.evrerio.us.models.event_filters.SportCategoryResponse
import com.evrerio.us.models.event_filters.SportsPillResponse
import com.evrerio.us.models.parlay.Match
import com.evrerio.us.models.parlay.RequirementsResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Pills are appended to sports without clearing it first, and null pills are dropped. The filter
 * bar is hidden only when there is exactly one pill and that pill has only_one_filter. On error,
 * sportsCount still reflects whatever is already in sports.
 */
fun PlaceParlayViewModel.getPills() {
    val job = SupervisorJob()
    CoroutineScope(Dispatchers.Main + job).launch {
        doWhenOnline()?.getFiltersPills(
            parlayContest.id.toString()
        )?.result(
            this@getPills,
            onSuccess = {
                it.data?.forEach { pill ->
                    pill?.let { i ->
                        sports.add(i)
                    }
                }
                sportsCount = sports.size
                hideFilterBar = sportsCount == 1 &&
                        sports[0].only_one_filter != null
            },
            onError = {
                sportsCount = sports.size
            }
        )
    }

}

/**
 * Only the football slug uses the categorized endpoint; every other slug gets a flat league list.
 */
fun PlaceParlayViewModel.getLeagues(slug: String) {
    if (slug == FOOTBALL_FILTER_TYPE)
        getCategorizedLeagues(slug)
    else
        getUncategorizedLeagues(slug)
}

fun PlaceParlayViewModel.getCategorizedLeagues(slug: String) {
    // sportCategoryData works as a cache: once it is set, later calls reopen the dialog without a
    // request. A success with null data leaves it null, so the next call fetches again.
    if (sportCategoryData == null) {
        val job = SupervisorJob()
        CoroutineScope(Dispatchers.Main + job).launch {
            doWhenOnline()?.getCategorizedFiltersLeagues(
                parlayContest.id.toString(), slug
            )?.result(
                this@getCategorizedLeagues,
                onSuccess = {
                    it.data?.let { data ->
                        sportCategoryData = data
                        delay {
                            showLeagueDialog = true
                        }
                    }
                },
                onError = {

                }
            )
        }
    } else {
        showLeagueDialog = true
    }
}

fun PlaceParlayViewModel.getUncategorizedLeagues(slug: String) {
    clearLeagues()
    listFilterType = LEAGUE_FILTER_TYPE
    val job = SupervisorJob()
    CoroutineScope(Dispatchers.Main + job).launch {
        doWhenOnline()?.getUncategorizedFiltersLeagues(
            parlayContest.id.toString(), slug
        )?.result(
            this@getUncategorizedLeagues,
            onSuccess = {
                var wasAdded = false
                it.data.forEach { l ->
                    val contains = leaguesLoaded.any {
                        // Leagues are de-duplicated by id, so a league already in leaguesLoaded is
                        // never added twice.
                        it.id == l.id
                    }
                    if (!contains) {
                        wasAdded = true
                        leaguesLoaded.add(l)
                    }

                }
                if (wasAdded) {
                    // For example, two new leagues open the dialog with leaguesLoadedCount 2. A
                    // single league is selected directly and no dialog is shown.
                    if (leaguesLoaded.size > 1) {
                        leaguesLoadedCount = leaguesLoaded.size
                        showLeagueDialog = true
                    } else {
                        // wasAdded guarantees that leaguesLoaded is non-empty here, so first()
                        // cannot throw.
                        leagueSelected = leaguesLoaded.first()
                        sportSelected = slug
                        selectedLeagueName = leagueSelected.name
                        showLeagueDialog = false
                        leaguesLoadedCount = 1
                    }
                    // The pill list scroll counter only moves when at least one league was
                    // actually added.
                    scrollPillList += 1
                }

            },
            onError = {}
        )
    }
}

fun PlaceParlayViewModel.getLeagueFilters() {
    load(true) {
        doWhenOnline()?.getLeagueEvents(
            parlayContest.id, leagueSelected.id
        )?.result(
            this@getLeagueFilters,
            onSuccess = {
                filteredNextPage = it.next ?: ""
                handleMatchResponse(it.data?.events)
            },
            onError = { Timber.e(it?.message()) }
        )
    }
}

fun PlaceParlayViewModel.getConferenceFilters() {
    val job = SupervisorJob()
    CoroutineScope(Dispatchers.Main + job).launch {
        doWhenOnline()?.getSportConference(
            parlayContest.id, leagueSelected.id.toString()
        )?.result(
            this@getConferenceFilters,
            onSuccess = {
                filteredNextPage = it.next ?: ""
                handleMatchResponse(it.data?.events)
            },
            onError = { Timber.e(it?.message()) }
        )
    }
}

fun PlaceParlayViewModel.getLeagueCategory(filterType: String?) {
    filterType?.let {
        listFilterType = it
        val job = SupervisorJob()
        CoroutineScope(Dispatchers.Main + job).launch {
            doWhenOnline()?.getLeagueCategory(
                parlayContest.id, it
            )?.result(
                this@getLeagueCategory,
                onSuccess = {
                    filteredNextPage = it.next ?: ""
                    handleMatchResponse(it.data?.events)
                },
                onError = { Timber.e(it?.message()) }
            )
        }
    }
}

fun PlaceParlayViewModel.getAllFootball(filterType: String?) {
    filterType?.let { ft ->
        listFilterType = ft
        // For example, "college&sport=basketball" splits into ["college", "basketball"]. This
        // function sends only the last part, and a string without the separator is sent whole.
        val reqs = ft.split(
            "&sport="
        )
        val job = SupervisorJob()
        CoroutineScope(Dispatchers.Main + job).launch {
            doWhenOnline()?.getAllSportLeague(
                parlayContest.id, reqs.last()
            )?.result(
                this@getAllFootball,
                onSuccess = {
                    filteredNextPage = it.next ?: ""
                    handleMatchResponse(it.data?.events)
                },
                onError = { Timber.e(it?.message()) }
            )
        }
    }
}

fun PlaceParlayViewModel.getAllCollege(filterType: String?) {
    filterType?.let { ft ->
        listFilterType = ft
        val reqs = ft.split(
            "&sport="
        )
        val job = SupervisorJob()
        CoroutineScope(Dispatchers.Main + job).launch {
            // The first part and the last part become separate request arguments. Without the
            // separator, both arguments are the full string.
            doWhenOnline()?.getSportLeague(
                parlayContest.id, reqs.first(), reqs.last()
            )?.result(
                this@getAllCollege,
                onSuccess = {
                    filteredNextPage = it.next ?: ""
                    handleMatchResponse(it.data?.events)
                },
                onError = { Timber.e(it?.message()) }
            )
        }
    }
}

fun PlaceParlayViewModel.handleMatchResponse(data: List<Match>?) {
    data?.forEach {
        it.league.filterType = listFilterType
        addMatchToList(it)
    }
    // Keeps only the matchItems whose id appears in the response. Null data yields an empty list,
    // because any() on null gives null, which is not true.
    filteredItems = matchItems.filter {
        data?.any { d -> d.id == it.id } == true
    }.toMutableList()
    // Reorder the filtered items to follow the order of the response
    data?.forEachIndexed { index, d ->
        val m = filteredItems.find { i ->
            i.id == d.id
        } ?: return@forEachIndexed
        // Each match is moved to its index in the response. For example, response ids [7, 3] with
        // filteredItems [3, 7]: 7 is moved to index 0, giving [7, 3], and 3 then stays at index 1.
        filteredItems.remove(m)
        filteredItems.add(index, m)
    }
    // Setting the count to 0 before the real size means the value changes even when the new size
    // equals the old one.
    itemsCount = 0
    itemsCount = filteredItems.size
}

val PlaceParlayViewModel.columnSize: Int
    get() {
        // Counts one row for the top-level all_filter, one per category, one per category
        // all_filter and one per filter. For example, a top-level all_filter plus two categories
        // (one with an all_filter and 3 filters, one with 2 filters) gives 1+2+1+3+2 = 9 rows, and
        // 9 * 40 = 360.
        var size = 0
        sportCategoryData?.apply {
            size += if (all_filter != null) 1 else 0
            categories?.let { sd ->
                size += sd.size
                sd.forEach {
                    size += if (it.all_filter != null) 1 else 0
                    size += it.filters?.size ?: 0
                }
            }
        }
        return size * 40
    }

/**
 * LEAGUE_FILTER_TYPE is stored in listFilterType for flat league lists, and FOOTBALL_FILTER_TYPE
 * is the slug that selects the categorized path.
 */
const val LEAGUE_FILTER_TYPE = "league"
const val CONFERENCE_FILTER_TYPE = "conference"
const val FOOTBALL_FILTER_TYPE = "football"
const val COLLEGE_FILTER_TYPE = "college"
