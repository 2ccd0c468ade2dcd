/*
 * Groups how-to entries under a named category with an icon.
 */
package com.evrerio.us.models.response.howto

data class Category(
    val name: String? = null,
    val icon_url: String? = null,
    val how_tos: List<HowTo>? = null
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore this toggle.
     */
    var expanded  = false
}
