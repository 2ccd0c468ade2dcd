package com.evrerio.us.models

/** The sports of the parlay builder; [slug] is the sport as the server names it. */
enum class SportsEnum(val slug: String) {
    /**
     * Server data matches slug, not the enum name; slugs are lowercase.
     */
    BASKETBALL("basketball"),
    COMBAT("combat"),
    FOOTBALL("football"),
    SOCCER("soccer"),
    BASEBALL("baseball"),
    HOCKEY("hockey")
}
