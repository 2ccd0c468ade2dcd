/*
 * Serializable Gson league model whose id is typed Any, so it accepts any JSON value.
 */
package com.evrerio.us.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class League(
 @SerializedName("id") var id: Any,
 @SerializedName("name") var name: String,
 @SerializedName("sport_icon") val sportIcon: String,
 @SerializedName("image") val image: String,) : Serializable
{
    var slug: String = ""
    var sport: String = ""
    var filterType: String = ""

    // Fills id with -1 and every string with empty text.
    constructor() : this(-1, "", "", "")
}
