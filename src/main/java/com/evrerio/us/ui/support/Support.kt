/*
 * Builds the support screen inside BasicScaffold as a centred column: an image, an intro text and
 * a full-width purple button that opens the support chat route. The scaffold's back action calls
 * popBack on the same context.
 */
package com.evrerio.us.ui.support

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.R as CoreR
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.ui.components.BasicScaffold
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.weight_600
import com.evrerio.us.ui.resources.white

/** The support screen: how to reach the support team, and the way into the support chat. */
@Composable
fun Support() {
    // The context is read once during composition and is captured by both the back handler and the
    // chat button, so both act on the same host context.
    val context = LocalContext.current
    BasicScaffold(
        title = stringResource(CoreR.string.txt_support),
        onBackClick = { context.popBack() }
    ) {
        // spacedBy(20.dp) adds gaps only between children, so the 32.dp vertical padding is the
        // only space above the image and below the button.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(white)
                .padding(horizontal = 24.dp, vertical = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            // contentDescription is null, so accessibility services treat the image as decorative
            // and skip it.
            Image(
                painter = painterResource(R.drawable.support_parrot),
                contentDescription = null
            )
            Text(
                text = stringResource(CoreR.string.chat_support_intro),
                color = gray55,
                fontSize = 15.sp,
                fontFamily = montserrat,
                textAlign = TextAlign.Center
            )
            // background and click come before padding, so both the purple pill and the tap area
            // include the 12.dp vertical padding. Moving padding earlier would shrink both to the
            // height of the text. The test tag lets UI tests find the button.
            Text(
                text = stringResource(CoreR.string.chat_with_support),
                color = white,
                fontSize = 15.sp,
                fontWeight = weight_600,
                fontFamily = montserrat,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(purpleB0, RoundedCornerShape(25.dp))
                    .click { context.navigate(Route.SUPPORT_CHAT) }
                    .padding(vertical = 12.dp)
                    .testTag("support_open_chat")
            )
        }
    }
}
