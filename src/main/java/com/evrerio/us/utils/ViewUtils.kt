/*
 * Tints a CardView's elevation shadows with the app's purple color.
 */
package com.evrerio.us.utils

import android.content.Context
import android.os.Build
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.evrerio.us.core.R

object ViewUtils {

    fun setColorShadowCard(card: CardView, context: Context) {
        // The outline shadow color setters exist only from API 28; on older versions the default
        // shadow stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val color = ContextCompat.getColor(context, R.color.colorPurple)
            card.outlineSpotShadowColor = color
            card.outlineAmbientShadowColor = color
        }
    }
}
