/*
 * Keeps the session and small settings in one private SharedPreferences file. The wrapper and the
 * Context extensions at the end open the same file through prefs(), so keys written by one are
 * read by the other. The user is stored as Gson JSON; optional numbers and flags read as null
 * while their key is absent. Writes use apply, so they show at once in memory and reach disk
 * later.
 */
package com.evrerio.us.core.preferences

import android.content.Context
import android.content.SharedPreferences
import com.evrerio.us.models.User
import com.google.gson.Gson
import java.util.UUID

/**
 * A different name opens an empty file, losing the session, device id and settings.
 */
private const val PREFS_NAME = "evrerio_prefs"

private fun Context.prefs(): SharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

class PrefsWrapper(context: Context) {

    private val prefs = context.prefs()
    private val gson = Gson()

    // Each read parses the JSON again, giving a new User; setting null writes a null string, which
    // removes the key.
    var sessionUser: User?
        get() = prefs.getString("session_user", null)?.let { gson.fromJson(it, User::class.java) }
        set(value) = prefs.edit().putString("session_user", value?.let { gson.toJson(it) }).apply()

    val userID: Int?
        get() = sessionUser?.id

    var savedContestPill: String?
        get() = prefs.getString("pill_aux", null)
        set(value) = prefs.edit().putString("pill_aux", value).apply()

    // Stored as a Float, so 0.1 comes back as 0.10000000149011612; absent reads as 0.
    var userBalance: Double
        get() = prefs.getFloat("user_balance", 0f).toDouble()
        set(value) = prefs.edit().putFloat("user_balance", value.toFloat()).apply()

    var withdrawAmount: Double?
        get() = if (prefs.contains("withdraw_amount")) prefs.getFloat("withdraw_amount", 0f).toDouble() else null
        set(value) = prefs.edit().apply {
            // Null removes the key, so the getter gives null again.
            if (value == null) remove("withdraw_amount") else putFloat("withdraw_amount", value.toFloat())
        }.apply()

    var depositMatch: Boolean?
        get() = if (prefs.contains("deposit_match")) prefs.getBoolean("deposit_match", false) else null
        set(value) = prefs.edit().apply {
            if (value == null) remove("deposit_match") else putBoolean("deposit_match", value)
        }.apply()

    var gPayStatus: String?
        get() = prefs.getString("g_pay_status", null)
        set(value) = prefs.edit().putString("g_pay_status", value).apply()

    /** Made once per installation and sent with every request. */
    val deviceId: String
        get() = prefs.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("device_id", it).apply() }

    // Overwrites any earlier token; PrefsInterceptor reads it anew on each request.
    fun setAccessToken(token: String) = prefs.edit().putString("access_token", token).apply()

    fun getAccessToken(): String? = prefs.getString("access_token", null)

    // A token without a stored user counts as no session.
    fun isSessionActive(): Boolean = getAccessToken() != null && sessionUser != null

    fun getFcmRegistrationToken(): String? = prefs.getString("fcm_token", null)

    fun setFcmRegistrationToken(token: String) = prefs.edit().putString("fcm_token", token).apply()

    // Null until setFirstLogin runs, and that only writes true, so this reads null or true.
    fun getFirstLogin(): Boolean? = if (prefs.contains("first_login")) prefs.getBoolean("first_login", false) else null

    fun setFirstLogin() = prefs.edit().putBoolean("first_login", true).apply()

    // Each key gets its own flag, e.g. "home" is stored as "balloon_home".
    fun getHideBalloon(key: String): Boolean? =
        if (prefs.contains("balloon_$key")) prefs.getBoolean("balloon_$key", false) else null

    fun setHideBalloon(key: String) = prefs.edit().putBoolean("balloon_$key", true).apply()

    // the recent global searches as JSON (see RecentGlobalSearch.kt)
    var recentGlobalSearch: String?
        get() = prefs.getString("recent_global_search", null)
        set(value) = prefs.edit().putString("recent_global_search", value).apply()

    // log out ends the session kept here
    fun clearSession() = prefs.edit().remove("access_token").remove("session_user").apply()
}

/**
 * Note the value comes before the key; keys share the wrapper's file, so a name like
 * "access_token" would overwrite its entry.
 */
fun Context.savePrefsString(value: String, key: String) = prefs().edit().putString(key, value).apply()

fun Context.getPrefsString(key: String): String? = prefs().getString(key, null)

fun Context.deletePrefsString(key: String) = prefs().edit().remove(key).apply()
