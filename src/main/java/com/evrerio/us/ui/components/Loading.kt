package com.evrerio.us.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.viewModels.home.HomeActivityViewModel

/**
 * Spinner over the whole screen while [model] is loading; it also takes the taps, so nothing under
 * it can be pressed meanwhile.
 */
@Composable
fun Loading(model: HomeActivityViewModel = HomeActivityViewModel()) {
    // Nothing is drawn while not loading, so taps reach the screen again.
    if (model.loading) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0x66000000))
                .click { }
                .testTag("loading"),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = purpleB0, modifier = Modifier.size(48.dp))
        }
    }
}

/** Spinner row at the end of a list while its next page loads. */
@Composable
fun LoadingItemForList() {
    // The row is 64dp high: a 32dp spinner with 16dp above and below.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = purpleB0, modifier = Modifier.size(32.dp))
    }
}
