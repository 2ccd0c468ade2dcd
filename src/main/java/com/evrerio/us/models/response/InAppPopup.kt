package com.evrerio.us.models.response

/**
 * A message the server shows at one point of the app, named by its slug. [destination] is the
 * route its button opens; without one the button only closes it.
 */
data class InAppPopup(
    val id: Int = 0,
    val slug: String = "",
    val title: String = "",
    val message: String = "",
    val image: String? = null,
    val button_text: String? = null,
    val destination: String? = null
)
