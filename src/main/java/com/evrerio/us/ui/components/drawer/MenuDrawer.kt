package com.evrerio.us.ui.components.drawer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.evrerio.us.ui.home.Home
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.viewModels.home.HomeActivityViewModel

/**
 * The home screen inside the side menu. The menu opens from the header's burger button only (it
 * takes no swipe while closed); Home's back handler closes it.
 */
@Composable
fun MenuDrawer(model: HomeActivityViewModel = HomeActivityViewModel()) {
    // While closed the drawer ignores swipes, so it opens only from code. Once open, gestures are
    // on and a swipe or a scrim tap can close it.
    ModalNavigationDrawer(
        drawerState = model.drawerState,
        gesturesEnabled = model.drawerState.isOpen,
        drawerContent = {
            ModalDrawerSheet(drawerContainerColor = purpleB0) {
                // The sheet fills its height and scrolls when the signed-in menu is taller than
                // the screen.
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .verticalScroll(rememberScrollState())
                ) {
                    Logged(model)
                }
            }
        }
    ) {
        // The drawer and Home share one model, so both see the same drawerState.
        Home(model)
    }
}
