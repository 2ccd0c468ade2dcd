package com.evrerio.us.core.utils.routes

import org.junit.Assert.assertEquals
import org.junit.Test

class RouteTest {

    /**
     * Number of '/'-separated parts; "a/{x}/{y}" gives 3.
     */
    private fun segments(path: String) = path.split("/").size

    @Test
    fun withParameterFillsThePatternsTheNavHostDeclares() {
        assertEquals("parlay_details/42", Route.PARLAY_DETAILS.withParameter("42"))
        // the single-value form keeps only the prefix: further placeholders are dropped
        assertEquals("contest_details/5", Route.CONTEST_DETAILS.withParameter("5"))
        // An empty list gives the bare route with no trailing '/'.
        assertEquals("wallet", Route.WALLET.withParameter(emptyList()))
        // the three leaderboard routes share one prefix: only the segment count tells them apart
        val all = Route.CONTEST_DETAILS_LEADERBOARD_ALL.withParameter(listOf("1", "2"))
        val chat = Route.CONTEST_DETAILS_LEADERBOARD_CHAT.withParameter(listOf("1", "2", "3"))
        assertEquals("contest_details_leaderboard_my_entries/1/2/3", chat)
        assertEquals(all.substringBefore("/"), chat.substringBefore("/"))
        // Both built routes must keep the segment count of the pattern they came from, or the
        // NavHost would match them to another leaderboard route.
        assertEquals(segments(Route.CONTEST_DETAILS_LEADERBOARD_ALL.route), segments(all))
        assertEquals(segments(Route.CONTEST_DETAILS_LEADERBOARD_CHAT.route), segments(chat))
    }
}
