package com.evrerio.us.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.grayHomeBackground
import com.evrerio.us.ui.resources.white

/**
 * Label over the first item of a group (a week of contests, a day of transactions). On a white
 * list ([onWhite]) the band is white; on the home lists it takes the home background.
 */
@Composable
fun WeekSeparator(text: String, onWhite: Boolean = false) {
    // The background comes before the padding, so the band colour also fills the padding. The 16dp
    // top and 8dp bottom keep the label closer to the group it heads.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (onWhite) white else grayHomeBackground)
            .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp)
    ) {
        Text(
            text = text,
            style = TextStyle(
                color = gray88,
                fontSize = 12.sp,
                fontWeight = FontWeight(700),
                fontFamily = montserrat,
                letterSpacing = 0.5.sp
            )
        )
    }
}
