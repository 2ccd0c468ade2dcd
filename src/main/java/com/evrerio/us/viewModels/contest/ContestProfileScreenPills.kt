package com.evrerio.us.viewModels.contest

/**
 * The tab and pill a contest profile opens on; the FROM_NOTIFICATION_ ones are the same places
 * reached from a push. [id] is the number routes and prefs carry.
 */
enum class ContestProfileScreenPills(val id: Int) {
    WANNABEES_STILL_ALIVE(0),
    WANNABEES_BUSTED(1),
    WANNABEES_MY_ENTRIES(2),
    LEADERBOARD_ALL(3),
    LEADERBOARD_MY_ENTRIES(4),
    CHAT(5),
    /**
     * Each FROM_NOTIFICATION_ id is its in-app pill's id plus 6, e.g. CHAT 5 and
     * FROM_NOTIFICATION_CHAT 11.
     */
    FROM_NOTIFICATION_WANNABEES_STILL_ALIVE(6),
    FROM_NOTIFICATION_WANNABEES_BUSTED(7),
    FROM_NOTIFICATION_WANNABEES_MY_ENTRIES(8),
    FROM_NOTIFICATION_LEADERBOARD_ALL(9),
    FROM_NOTIFICATION_LEADERBOARD_MY_ENTRIES(10),
    FROM_NOTIFICATION_CHAT(11),
    /**
     * NONE is -1, outside the 0..11 range of real pills, so it never matches an id a route or pref
     * carries.
     */
    NONE(-1)
}
