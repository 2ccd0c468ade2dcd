/*
 * Draws a collapsible "leaderboard rules" panel: a header bar that toggles a body block shown or
 * hidden with animation. Both composables read the leaderboardRulesExpanded flag on the
 * ContestProfileViewModel returned by getVM, and only the header's click handler writes it. A
 * click logs an analytics event and then flips the flag, and the header's colours and arrow follow
 * the flag's current value.
 */
package com.evrerio.us.ui.components.customs

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.purple1AB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.viewModels.contest.ContestProfileViewModel

/**
 * Outer padded column holding one bordered card: the header always comes first and the rules body
 * sits below it inside AnimatedVisibility.
 */
@Composable
fun LeaderboardRules() {
    val vm: ContestProfileViewModel = getVM(ContestProfileViewModel::class.java)
    Column(
        modifier = Modifier
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The border is drawn with the 8dp rounded shape, and the clip after it keeps the header's
        // square background from painting past those rounded corners.
        Column(
            modifier = Modifier
                .border(
                    width = 1.dp,
                    color = purpleB0,
                    shape = RoundedCornerShape(size = 8.dp)
                )
                .clip(RoundedCornerShape(8.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            CollapsibleHeaderLeaderboard()
            // The body appears and disappears purely from leaderboardRulesExpanded, so any code
            // that sets the flag also opens or closes this block.
            AnimatedVisibility(visible = vm.leaderboardRulesExpanded, content = leaderboardRulesContent)
        }
    }
}

/**
 * Header row whose look is derived from leaderboardRulesExpanded and whose click toggles it.
 */
@Composable
fun CollapsibleHeaderLeaderboard() {
    val vm: ContestProfileViewModel = getVM(ContestProfileViewModel::class.java)
    // Fades the header background over 100 ms at linear speed: solid purpleB0 when expanded, the
    // lighter purple1AB0 when collapsed.
    val backgroundColor by animateColorAsState(
        if (vm.leaderboardRulesExpanded) purpleB0 else purple1AB0,
        animationSpec = tween(100, easing = LinearEasing),
        label = ""
    )
    // These defaults describe the expanded state: an unrotated arrow and white text and icons on
    // the solid background.
    var rotation = 0F
    var textColor = white
    // When collapsed, the arrow turns 180 degrees and the text and icons switch to purpleB0 so
    // they stay visible on the light background.
    if (!vm.leaderboardRulesExpanded) {
        rotation = 180F
        textColor = purpleB0
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(38.dp)
            .background(backgroundColor)
            .padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 8.dp)
            .click {
                // The event name is read before the flag changes, so it describes the action:
                // clicking while expanded logs "leaderboard_rules_minimized", and clicking while
                // collapsed logs "leaderboard_rules_expanded".
                val event = if(vm.leaderboardRulesExpanded) "leaderboard_rules_minimized" else "leaderboard_rules_expanded"
                vm.trackFirebaseEvent(event, null)
                // The toggle must come after the event is chosen. Flipping it first would log the
                // opposite action.
                vm.leaderboardRulesExpanded = !vm.leaderboardRulesExpanded
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Leading icon, tinted with the same colour as the title text.
        Image(
            painter = painterResource(R.drawable.pirate_not_small),
            contentDescription = "image description",
            modifier = Modifier
                .padding(1.dp)
                .width(22.dp)
                .height(22.dp),
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(textColor)
        )

        Text(
            text = stringResource(com.evrerio.us.core.R.string.leaderboard_rules),
            style = TextStyle(
                fontSize = 14.sp,
                fontFamily = montserrat,
                fontWeight = FontWeight(600),
                color = textColor,
                textAlign = TextAlign.Center,
            )
        )

        // Arrow icon that uses the rotation chosen above, so it shows the expanded or collapsed
        // state.
        Image(
            painter = painterResource(R.drawable.collapse_icon),
            contentDescription = "image description",
            modifier = Modifier
                .padding(1.dp)
                .width(19.dp)
                .height(18.dp)
                .rotate(rotation),
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(textColor)
        )
    }
}
