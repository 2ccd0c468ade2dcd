// Stand-in of the app's server (not the real one): the start endpoints (version checks, user
// activity).
package server

/** The app versions the server accepts: from [minSupported] on; [latest] is the newest. */
data class AppVersions(val minSupported: String = "1.0", val latest: String = "1.0")

data class VersionReply(val version: String, val supported: Boolean)

data class LatestVersionReply(val version: String)

/** Compares dotted version numbers ("2.10" > "2.9"). */
private fun versionKey(version: String) = version.split(".").map { it.toIntOrNull() ?: 0 }

private fun atLeast(version: String, minimum: String): Boolean {
    val a = versionKey(version)
    val b = versionKey(minimum)
    for (i in 0 until maxOf(a.size, b.size)) {
        val x = a.getOrElse(i) { 0 }
        val y = b.getOrElse(i) { 0 }
        if (x != y) return x > y
    }
    return true
}

fun Router.startRoutes(store: Store) {
    // An older version than the supported one must update first: 426 Upgrade Required.
    route("GET", "versions/supported/{version}/") { req ->
        val version = req.param("version")
        if (!atLeast(version, store.appVersions.minSupported)) {
            fail(426, "This version of the app is no longer supported. Please update.")
        }
        ok(VersionReply(version, true))
    }
    route("GET", "versions/latest/") { _ ->
        ok(LatestVersionReply(store.appVersions.latest))
    }
    // The signed-in user was active now.
    route("POST", "users/me/activity/") { req ->
        val user = req.requireUser()
        synchronized(store) { store.lastActivity[user.id] = System.currentTimeMillis() }
        ok(StatusReply(200, "ok"))
    }
}
