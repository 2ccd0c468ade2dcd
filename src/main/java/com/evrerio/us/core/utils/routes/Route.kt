/*
 * Named navigation destinations, each holding a route pattern whose first segment names the screen
 * and whose brace segments are placeholders for arguments. Callers either navigate with the
 * pattern or build a concrete path through withParameter, which keeps only the first segment and
 * appends the given values.
 */
package com.evrerio.us.core.utils.routes

enum class Route(val route: String) {

    SPLASH("splash"),
    HOME("home"),

    CONTEST_DETAILS("contest_details/{id}/{pill}/{userId}/{comingProfile}"),
    CONTEST_DETAILS_SETTLED("contest_details_settled/{id}/{pill}/{userId}/{comingProfile}"),
    CONTEST_DETAILS_LEADERBOARD_MY_ENTRIES("contest_details_leaderboard_my_entries/{id}/{entryId}/{pill}/{comingProfile}"),
    /**
     * This entry and the next begin with the same first segment as
     * CONTEST_DETAILS_LEADERBOARD_MY_ENTRIES, so withParameter builds paths with the same prefix
     * for all three.
     */
    CONTEST_DETAILS_LEADERBOARD_ALL("contest_details_leaderboard_my_entries/{id}/{pill}"),
    CONTEST_DETAILS_LEADERBOARD_CHAT("contest_details_leaderboard_my_entries/{id}/{pill}/{commentId}"),
    BUZZ_CHAT("buzz_chat/{id}/{commentId}"),

    BUZZ_DETAIL("buzz_detail/{id}"),
    USER_PROFILE("user_profile/{id}"),
    LOAD_URL("load_url/{url}"),

    USER_PROFILE_WORKING("user_profile_working/{id}"),
    WALLET("wallet"),
    INVITE_FRIENDS("invite_friends"),
    INVITE_FRIENDS_DETAILS("invite_friends_details"),
    HOW_TO_PLAY("how_to_play"),
    VIDEO_PLAYER("video_player"),
    RULES("rules"),
    SUPPORT("support"),
    SUPPORT_CHAT("support_chat"),
    FREE_PLAY("free_play"),
    SETTINGS("settings"),
    NOTIFICATION_SETTINGS("notification_settings"),

    LOGIN("login"),
    SIGNUP("signup"),
    SIGNUP_POPUP("SIGNUP_POPUP"),
    RECOVER("recover"),
    DEPOSIT("deposit"),
    WITHDRAW("withdraw"),
    PACKAGES("packages"),
    EMAIL_CHANGE("email_change"),
    PASSWORD_CHANGE("password_change"),

    PLACE_PARLAY("place_parlay"),
    PICK_SELECTION("pick_selection/{eventId}"),
    PARLAY_CHECKOUT("parlay_checkout"),
    PARLAY_DETAILS("parlay_details/{id}"),
    PARLAY_DETAILS_NO_POPUP("parlay_details_no_popup/{id}"),
    PARLAY_DETAILS_ENTRY_CHAT("parlay_details_chat/{parlay_entry_id}/{commentId}"),
    PARLAY_DETAILS_ALL("parlay_details_all/{parlay_entry_id}"),
    GLOBAL_SEARCH("global_search"),

    EDIT_PROFILE("edit_profile"),

    PAST_WINNERS("past_winners"),

    SUBSCRIPTIONS("subscriptions"),
    CLUB_MEMBER("club_member"),
    MANAGE_SUBSCRIPTION("manage_subscriptions"),

    TAB_PARLAY_CHAMPIONSHIP("parlay_championship"),
    TAB_MONEYBOARD("moneyboard"),
    TAB_BUZZ("buzz"),
    TAB_NOTIFICATION("notifications"),
    TAB_PROFILE("profile");

    /**
     * For BUZZ_DETAIL with "12", the split keeps "buzz_detail", giving "buzz_detail/12"; a route
     * with no slash keeps its whole string as the prefix.
     */
    fun withParameter(parameter: String): String {
        return "${route.split("/").first()}/$parameter"
    }

    /**
     * Example: CONTEST_DETAILS with ["5", "daily", "9", "false"] gives
     * "contest_details/5/daily/9/false"; an empty list returns the prefix alone, such as "wallet"
     * for WALLET. The values are appended without names, so the list order must match the
     * placeholders.
     */
    fun withParameter(params: List<String>): String {
        return StringBuilder().also {
            it.append(route.split("/").first())
            params.forEach { item ->
                it.append("/")
                it.append(item)
            }
        }.toString()
    }

}
