/*
 * Hosts the place-parlay flow as a three-route NavHost that starts at the place-parlay screen and
 * whose controller is stored on PlaceParlayViewModel, so code holding that view model can navigate
 * it. Loading, popup, location-services and keep-picks dialog composables follow the host, two of
 * them fed by the home activity view model.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.ui.components.Loading
import com.evrerio.us.ui.components.cards.KeepPicksInfoDialog
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.in_app_popup.GetPopups
import com.evrerio.us.ui.in_app_popup.PopupMessage
import com.evrerio.us.ui.location.EnableLocationServices
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.viewModels.place_parlay.PlaceParlayViewModel

@Composable
fun PlaceParlayNavigation() {
    val homeViewModel: HomeActivityViewModel = getVM()
    val vm: PlaceParlayViewModel = getVM()
    // rememberNavController keeps the same controller across recompositions, so reassigning it
    // each time leaves the view model pointing at this host's live controller.
    vm.placeParlayNavHost = rememberNavController()

    NavHost(navController = vm.placeParlayNavHost, startDestination = Route.PLACE_PARLAY.route) {

        // Only this start route varies its entry animation: it plays the pop animation when
        // vm.backTransition is set, otherwise the push one used by the other routes.
        composable(
            Route.PLACE_PARLAY.route,
            enterTransition = { if (vm.backTransition) enterPop() else enterPush() }
        ) {
            PlaceParlayDestination(this, it)

        }
        composable(
            Route.PICK_SELECTION.route,
            enterTransition = { enterPush() }
        ) {
            PickSelectionDestination(this, it)

        }

        composable(
            Route.PARLAY_CHECKOUT.route,
            enterTransition = { enterPush() }
        ) {
            ParlayCheckoutDestination(this, it)

        }

    }

    Loading(homeViewModel)
    GetPopups()
    PopupMessage(homeViewModel)
    EnableLocationServices()
    KeepPicksInfoDialog()
}
