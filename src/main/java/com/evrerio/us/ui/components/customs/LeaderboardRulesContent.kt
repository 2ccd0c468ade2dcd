package com.evrerio.us.ui.components.customs

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evrerio.us.core.R

// Content shown inside the leaderboard rules AnimatedVisibility
internal val leaderboardRulesContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    RequirementsContent(
        listOf(
            stringResource(
                R.string.instructions_parlay_updated
            ), stringResource(
                R.string.instructions_leaderboard_updated
            ), stringResource(
                R.string.instructions_submit_other_updated
            )
        )
    )
}
