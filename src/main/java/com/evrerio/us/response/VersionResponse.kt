package com.evrerio.us.response

/** Answer of the supported-version check; an unsupported version is answered with status 426. */
data class VersionResponse(
    val version: String = "",
    val supported: Boolean = true
)

/**
 * Answer of the latest-version check, carrying only the version string.
 */
data class LatestVersionResponse(
    val version: String = ""
)
