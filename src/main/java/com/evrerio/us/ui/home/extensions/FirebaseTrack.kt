/*
 * Holds the analytics event names as string constants and one extension on WannaAbstractViewModel
 * that logs them through Firebase Analytics. A caller picks one of the constants, optionally fills
 * a Bundle with extra values and calls trackFirebaseEvent. The function builds a new Bundle
 * holding the user id, copies the caller's values on top of it and sends the event. No state is
 * kept between calls, and only the string values reach analytics, never the constant names.
 */
package com.evrerio.us.ui.home.extensions

import android.os.Bundle
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.evrerio.us.core.activity.WannaAbstractViewModel

/**
 * The logged value, not the constant name, decides which event is recorded, so a constant can be
 * renamed freely but editing its string starts a separate event; for instance
 * WALLET_TRANSACTION_HISTORY_TAPPED sends wallet_transactionhistory_viewed.
 */
const val WALLET_TRANSACTION_HISTORY_TAPPED = "wallet_transactionhistory_viewed"
const val WALLET_WITHDRAWAL_TAPPED = "wallet_withdrawal_tapped"
const val WALLET_DEPOSIT_TAPPED = "wallet_deposit_tapped"
const val WALLET_WITHDRAWAL_BALANCE_TAPPED = "wallet_withdrawablebalance_tapped"
const val INVITE_FRIENDS_SHARE_LINK = "invitefriends_sharelink"
const val INVITE_FRIENDS_COPY_CODE = "invitefriends_copycode"
const val INVITE_FRIENDS_HEADER_RULES = "invitefriends_header_rules"
const val INVITE_FRIENDS_SEE_DETAILS = "invitefriends_see_details"
const val INVITE_FRIENDS_STATS_SEE_RULES = "invitefriends_stats_see_rules"
const val CONTESTEVENTS_REQUIREMENTS_EXPANDED = "contestevents_requirements_expanded"
const val CONTESTEVENTS_REQUIREMENTS_MINIMIZED = "contestevents_requirements_minimized"
const val LEADERBOARD_RULES_EXPANDED = "leaderboard_rules_expanded"
const val LEADERBOARD_RULES_MINIMIZED = "leaderboard_rules_minimized"
const val CHAT_ADD_MEDIA = "chat_addmedia"
const val CHAT_NOTIFICATION_SWITCH = "chat_notificationswitch"
const val REFERRAL_DETAILS_COPY_CODE = "referraldetails_copycode"
const val REFERRAL_DETAILS_HEADER_RULES = "referraldetails_header_rules"
const val REFERRAL_DETAILS_SHARE_LINK = "referraldetails_sharelink"
const val PROFILE_EDIT_TAPPED = "profile_edit_tapped"
const val LOCATION_SERVICES_ENABLED_ALWAYS = "locationservices_enabled_always"
const val LOCATION_SERVICES_ENABLED_WHEN_IN_USE = "locationservices_enabled_wheninuse"
const val HEADER_LOGIN_SIGNUP_TAPPED = "header_loginsignup_tapped"
const val HEADER_DEPOSIT_TAPPED = "header_deposit_tapped"
const val HEADER_SIDE_MENU_TAPPED = "header_sidemenu_tapped"
const val HEADER_SEARCH_TAPPED = "header_search_tapped"
const val HEADER_ENTRY_TICKETS_TAPPED = "header_entrytickets_tapped"
const val CONTEST_ALL_TAPPED = "contest_all_tapped"
const val CONTEST_LOBBY_INFO_CLOSED = "contestlobby_info_closed"
const val CONTEST_LOBBY_CONTEST_TAPPED = "contestlobby_contest_tapped"
const val CONTEST_STILL_ALIVE_INFO_CLOSED = "contest_stillalive_info_closed"
const val CONTEST_STILL_ALIVE_TAPPED = "contest_stillalive_tapped"
const val CONTEST_BUSTED_INFO_CLOSED = "contest_busted_info_closed"
const val CONTEST_BUSTED_TAPPED = "contest_busted_tapped"
const val CONTEST_WANNABEES_TAPPED = "contest_wannabees_tapped"
const val CONTEST_WANNABEES_ENTRIES_TAPPED = "contest_wannabees_entries_tapped"
const val CONTEST_LEADERBOARD_TAPPED = "contest_leaderboard_tapped"
const val CONTEST_LEADERBOARD_ENTRIES_TAPPED = "contest_leaderboard_entries_tapped"

const val CONTEST_PRIZE_TAPPED = "contest_prize_tapped"
const val CONTEST_ENTRY_TAPPED = "contest_entry_tapped"
const val CONTEST_MAKE_PARLAY_TAPPED = "contest_makeparlay_tapped"
const val CONTEST_CHAT_TAPPED = "contest_chat_tapped"
const val CONTEST_RULES_TAPPED = "contest_rules_tapped"
const val CONTESTENTRY_CHAT_TAPPED = "contestentry_chat_tapped"
const val CONTESTENTRY_SHARED = "contestentry_shared"
const val CONTESTENTRY_UPVOTED = "contestentry_upvoted"
const val CONTESTENTRY_DOWNVOTED = "contestentry_downvoted"
const val CONTEST_LOBBY_REFRESHED = "contestlobby_refreshed"
const val CONTEST_LOBBY_FILTERED = "contestlobby_filtered"
/**
 * The lobby constants end in BTN or name the item, but every value in this group ends in _icon,
 * and that value is what shows up in the reports.
 */
const val LOBBY_DEPOSIT_BTN = "lobby_deposit_icon"
const val LOBBY_DEPOSIT_MATCH_BTN = "lobby_100depositmatch_icon"
const val LOBBY_HOW_TO_PLAY = "lobby_htp_icon"
const val LOBBY_GET_TWENTY = "lobby_get20_icon"
const val LOBBY_PAST_WINNERS = "lobby_pastwinners_icon"
const val BUZZ_POST_SHARED = "buzzpost_shared"
const val BUZZ_POST_UP_VOTED = "buzzpost_upvoted"
const val BUZZ_POST_DOWN_VOTED = "buzzpost_downvoted"
const val BUZZ_LOBBY_FILTERED = "buzzlobby_filtered"
const val CHAT_FILTERED = "chat_filtered"
const val PROFILE_FILTERED = "profile_filtered"

const val NO_CONNECTION_TRY_AGAIN = "noconnection_tryagain"
const val LOCATION_SERVICES_DENIED = "locationservices_denied"
const val LOCATION_SERVICES_DISABLED = "locationservices_disabled"
const val CHAT_COMMENT_REPORTED = "chat_commentreported"
/**
 * PROFILE_EDIT sends profile_edited while PROFILE_EDIT_TAPPED sends profile_edit_tapped, so the
 * two constants are distinct events and choosing one over the other files the action under a
 * different name.
 */
const val PROFILE_EDIT = "profile_edited"
const val CHECKOUT_ENTRY_REMOVED = "checkout_entry_removed"
const val CHECKOUT_CREATE_NEW_PARLAY_TAPPED = "checkout_createnewparlay_tapped"
const val SIDE_MENU_PROFILE_TAPPED = "sidemenu_profile_tapped"
const val SIDE_MENU_RULES_TAPPED = "sidemenu_rules_tapped"
const val SIDE_MENU_WALLET_TAPPED = "sidemenu_wallet_tapped"
const val SIDE_MENU_ENTRY_TICKETS_TAPPED = "sidemenu_entrytickets_tapped"
const val SIDE_MENU_TUTORIAL_TAPPED = "sidemenu_tutorial_tapped"
const val SIDE_MENU_INVITE_FRIENDS_TAPPED = "sidemenu_invite_friends_tapped"
const val SIDE_MENU_SETTINGS_TAPPED = "sidemenu_settings_tapped"
const val SIDE_MENU_SUPPORT_TAPPED = "sidemenu_support_tapped"
const val SIDE_MENU_PRIVACY_POLICY_TAPPED = "sidemenu_privacypolicy_tapped"
const val SIDE_MENU_TOC_TAPPED = "sidemenu_toc_tapped"
const val CREATE_PARLAY_PURCHASE_SUCCESS = "create_parlay_purchase_success"
const val CREATE_PARLAY_PURCHASE_CONTINUE = "create_parlay_purchase_continue"
const val CREATE_PARLAY_CONTINUE = "create_parlay_continue"
const val DEPOSITMATCH_DEPOSIT_TAPPED = "depositmatch_deposit_tapped"
const val DEPOSITMATCH_SKIP_TAPPED = "depositmatch_skip_tapped"
const val PURCHASE_TICKETS_SUCCESS = "purchase_tickets_success"
const val PURCHASE_TICKETS_CONTINUE = "purchase_tickets_continue"
const val WITHDRAW_CONTINUE = "withdraw_continue"
const val WITHDRAW_SUCCESS = "withdraw_success"
const val DEPOSIT_CONTINUE = "deposit_continue"
const val DEPOSIT_SUCCESS = "deposit_success"

/**
 * Sends nameEvent with a parameter Bundle built fresh on every call, and only that new Bundle is
 * written to, not the caller's; parameters may be null, in which case the event carries only
 * user_id.
 */
fun WannaAbstractViewModel.trackFirebaseEvent(nameEvent: String, parameters: Bundle?) {
    val trackParameters = Bundle()
    // The id falls back to 0 when prefs is null or userID is null, so an event from a session
    // without a stored user still logs with user_id 0 rather than omitting the key.
    trackParameters.putInt("user_id", prefs?.userID  ?: 0)
    // Bundle.putAll replaces existing keys, so a caller Bundle that contains its own user_id
    // overrides the stored one; with parameters holding user_id 7 and a stored id of 42, the event
    // logs 7.
    parameters?.let {
      trackParameters.putAll(it)
    }
    // Firebase.analytics is the default FirebaseAnalytics instance from the ktx extension, and the
    // event is handed to it with the merged Bundle.
    Firebase.analytics.logEvent(nameEvent, trackParameters)
}
