/*
 * Draws a centred, non-interactive placeholder block: a fixed-size picture over two centred lines
 * of text, with the bolder, darker title first and the lighter subtitle below it. It holds no
 * state and takes no callbacks. Callers decide when to show it, pass both strings, and may swap
 * the picture through the image parameter.
 */
package com.evrerio.us.ui.contest

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.gray88

/**
 * Shown in place of a list that has nothing to show: an image, the [message] as a title and the
 * [subTitle] under it.
 */
@Composable
fun EmptyState(
    message: String,
    @DrawableRes image: Int = R.drawable.parrotemptystate,
    subTitle: String
) {
    // The column fills the width and centres its children horizontally. The 32dp side padding
    // narrows the text, so long messages wrap inside it instead of running to the screen edges.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The picture is decorative, so it has no content description. Fit scales any drawable
        // into the 120dp square without cropping.
        Image(
            painter = painterResource(id = image),
            contentDescription = null,
            modifier = Modifier.size(120.dp),
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The title and subtitle differ only in colour, size and weight (gray55, 16sp and W800
        // against gray88, 14sp and W600). Both are centred, so wrapped lines stay under the image.
        Text(
            text = message,
            style = TextStyle(
                color = gray55,
                fontSize = 16.sp,
                fontWeight = FontWeight.W800,
                fontFamily = montserrat,
                textAlign = TextAlign.Center
            )
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = subTitle,
            style = TextStyle(
                color = gray88,
                fontSize = 14.sp,
                fontWeight = FontWeight.W600,
                fontFamily = montserrat,
                textAlign = TextAlign.Center
            )
        )
    }
}
