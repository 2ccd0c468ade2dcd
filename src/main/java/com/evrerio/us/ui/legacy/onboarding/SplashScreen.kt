/*
 * Shows the white logo on purple, then after a one-second delay reads the session and navigates:
 * home when logged in, else the sign-in popup. The LaunchedEffect key is the constant true, so the
 * effect runs once per entry into the composition, not on every recomposition.
 */
package com.evrerio.us.ui.legacy.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evrerio.us.core.R
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import kotlinx.coroutines.delay

private const val SPLASH_MILLIS = 1000L

/**
 * The logo for a moment, then the home screen with a stored session, else the sign-in popup; the
 * splash leaves the back stack.
 */
@Composable
fun SplashScreen(model: HomeActivityViewModel) {
    LaunchedEffect(true) {
        delay(SPLASH_MILLIS)
        model.initViewModel()
        // logged is read after initViewModel, so it reflects the session loaded just above.
        val next = if (model.logged) Route.HOME else Route.SIGNUP_POPUP
        model.homeNavigatorController.navigate(next.route) {
            // inclusive removes the splash itself from the back stack, so back from the next
            // screen does not land on it.
            popUpTo(Route.SPLASH.route) { inclusive = true }
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(purpleB0),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.evrerio_logo_white),
            contentDescription = stringResource(R.string.app_name),
            modifier = Modifier.height(48.dp)
        )
    }
}
