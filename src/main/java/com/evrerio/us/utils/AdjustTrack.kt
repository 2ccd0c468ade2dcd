/*
 * Sends one Adjust event, given only its event token.
 */
package com.evrerio.us.utils

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

object AdjustTrack {

    fun trackEvent(token: String) {
        Adjust.trackEvent(AdjustEvent(token))
    }
}
