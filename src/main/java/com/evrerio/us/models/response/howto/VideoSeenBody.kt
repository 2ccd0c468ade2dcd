/*
 * Holds only a nullable slug, the same key that identifies a HowTo entry.
 */
package com.evrerio.us.models.response.howto

data class VideoSeenBody(val slug:String? = null)
