/*
 * Returns the list stored for a bet type in a per-sport CSV asset file. Each sport method names
 * its file and delegates to the shared parser, then copies the matching row into a fresh list. The
 * parser reads the whole file again on every call. isMultipleListSelectionAllowed is a separate
 * fixed check that rejects a set of bet types.
 */
package com.evrerio.us.models

import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader

class BlockedTypes {
    companion object {

        /**
         * Each line becomes one entry: the first comma-separated field is the key and the
         * remaining fields are the value, so "a,b,c" maps "a" to ["b","c"]. A line with no comma
         * maps to an empty list, a repeated key keeps its last line, and a null context yields an
         * empty map.
         */
        private fun getBlockedTypesFromAssetFile(context: Context?, filename: String): Map<String, List<String>> {
            val blockedTypes = mutableMapOf<String, List<String>>()
            context?.assets?.let { assets ->
                val bufferedReader = BufferedReader(InputStreamReader(assets.open(filename)))
                var line = bufferedReader.readLine()
                while (line != null) {
                    val elements = line.split(",")
                    // No trimming is done, so a space after a comma stays part of the field and
                    // can make a lookup miss.
                    blockedTypes[elements.first()] = elements.drop(1)
                    line = bufferedReader.readLine()
                }
                bufferedReader.close()
            }
            return blockedTypes
        }

        /**
         * An unknown betType or a null context leaves the list empty; the same pattern holds for
         * every sport method below.
         */
        fun getBlockedTypesForBaseball(context: Context?, betType: String): List<String> {
            val blockedTypes = arrayListOf<String>()
            val baseball = "baseball.csv"
            getBlockedTypesFromAssetFile(context, baseball, )[betType]?.let {
                blockedTypes.addAll(it)
            }
            return blockedTypes
        }

        fun getBlockedTypesForFootball(context: Context?, betType: String): List<String> {
            val blockedTypes = arrayListOf<String>()
            val football = "football.csv"
            getBlockedTypesFromAssetFile(context, football)[betType]?.let {
                blockedTypes.addAll(it)
            }
            return blockedTypes
        }

        fun getBlockedTypesForBasketBall(context: Context?, betType: String): List<String> {
            val blockedTypes = arrayListOf<String>()
            val basketball = "basketball.csv"
            getBlockedTypesFromAssetFile(context, basketball)[betType]?.let {
                blockedTypes.addAll(it)
            }
            return blockedTypes
        }

        fun getBlockedTypesForCombatSports(context: Context?, betType: String): List<String> {
            val blockedTypes = arrayListOf<String>()
            val combat = "combat.csv"
            getBlockedTypesFromAssetFile(context, combat)[betType]?.let {
                blockedTypes.addAll(it)
            }
            return blockedTypes
        }

        fun getBlockedTypesForSoccer(context: Context?, betType: String): List<String> {
            val blockedTypes = arrayListOf<String>()
            val soccer = "soccer.csv"
            getBlockedTypesFromAssetFile(context, soccer)[betType]?.let {
                blockedTypes.addAll(it)
            }
            return blockedTypes
        }

        fun getBlockedTypesForHockey(context: Context?, betType: String): List<String> {
            val blockedTypes = arrayListOf<String>()
            val hockey = "hockey.csv"
            getBlockedTypesFromAssetFile(context, hockey)[betType]?.let {
                blockedTypes.addAll(it)
            }
            return blockedTypes
        }

        /**
         * Returns false when betType equals any of the listed literals or constants, and true for
         * every other value.
         */
        fun isMultipleListSelectionAllowed(betType: String): Boolean {
            if (betType != "win_margin" && betType != "correct_score_base" && betType != "correct_score_ot" && betType != FIRST_TD_SCORER && betType != LAST_TD_SCORER && betType != CORRECT_SCORE
                && betType != FIRST_SCORE && betType != TOTAL_FIELD_GOALS && betType != FIRST_TD_SCORER_HOME_TEAM && betType != FIRST_TD_SCORER_AWAY_TEAM
                && betType != LAST_TD_SCORER_HOME_TEAM && betType != LAST_TD_SCORER_AWAY_TEAM && betType != FIRST_SCORE_HOME_TEAM && betType != FIRST_SCORE_AWAY_TEAM
                && betType != FIRST_PLAYER_TO_SCORE && betType != "goals_home" && betType != "goals_away" && betType != WINNER_AND_ROUND) {
                return true
            }
            return false
        }
    }
}
