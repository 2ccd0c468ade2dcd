/*
 * Each constant ending in an underscore is a prefix completed with an id or slug, as PickCard does
 * with PICK_OPTION_ and the pills with SPORT_PILL_.
 */
package com.evrerio.us.ui.parlay

// Test tags of the parlay builder's screens.
const val SPORT_PILL_ = "sport_pill_"
const val PARLAY_CONTINUE = "parlay_continue"
const val PICK_CATEGORY_ = "pick_category_"
const val PICK_OPTION_ = "pick_option_"
const val ADD_PICKS = "add_picks"
const val CHECKOUT_PICK_ = "checkout_pick_"
const val REMOVE_PICK_ = "remove_pick_"
const val CREATE_PARLAY = "create_parlay"
const val FREE_PLAY_CHECK = "free_play_check"
const val KEEP_PICKS_CHECK = "keep_picks_check"
