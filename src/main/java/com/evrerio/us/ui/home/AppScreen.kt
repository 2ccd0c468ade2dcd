package com.evrerio.us.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.evrerio.us.ui.navigation.PlaceParlayNavigation
import com.evrerio.us.ui.resources.grayHomeBackground

/** Content of the parlay builder's activity: its navigation graph over the app background. */
@Composable
fun AppScreen() {
    // The Box paints grayHomeBackground behind the whole graph, so any screen without a background
    // of its own shows it through.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(grayHomeBackground)
    ) {
        PlaceParlayNavigation()
    }
}
