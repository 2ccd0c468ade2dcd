/*
 * Wraps the nullable list of how-to categories.
 */
package com.evrerio.us.models.response.howto

data class HowToPlayData(val categories: List<Category>? = null)
