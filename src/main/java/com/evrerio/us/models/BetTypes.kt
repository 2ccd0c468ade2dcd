/*
 * Top-level string constants that hold bet_type slugs. Being const val, each value is inlined
 * wherever it is used, and it must match the server's slug character for character.
 */
package com.evrerio.us.models

// Market bet types (the server's bet_type slugs) that take a single pick per market.
const val FIRST_TD_SCORER = "first_td_scorer"
const val LAST_TD_SCORER = "last_td_scorer"
const val CORRECT_SCORE = "correct_score"
const val FIRST_SCORE = "first_score"
const val TOTAL_FIELD_GOALS = "total_field_goals"
/**
 * The team variants reuse a base slug and add a _home_team or _away_team suffix.
 */
const val FIRST_TD_SCORER_HOME_TEAM = "first_td_scorer_home_team"
const val FIRST_TD_SCORER_AWAY_TEAM = "first_td_scorer_away_team"
const val LAST_TD_SCORER_HOME_TEAM = "last_td_scorer_home_team"
const val LAST_TD_SCORER_AWAY_TEAM = "last_td_scorer_away_team"
const val FIRST_SCORE_HOME_TEAM = "first_score_home_team"
const val FIRST_SCORE_AWAY_TEAM = "first_score_away_team"
const val FIRST_PLAYER_TO_SCORE = "first_player_to_score"
const val WINNER_AND_ROUND = "winner_and_round"
