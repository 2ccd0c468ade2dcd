/*
 * Builds the app's main Compose navigation graph, mapping each Route to a screen and then
 * composing app-wide dialogs and popups alongside it. HomeNavigation stores a remembered
 * NavController on the HomeActivityViewModel so code holding that model can navigate, then
 * declares a NavHost that starts at the splash route. Most routes hand off to Destination helpers.
 * Contest and parlay routes instead parse their string arguments inline and write the chat target
 * (id and type) into a shared ChatViewModel before showing the screen, so chat features opened
 * there refer to that item. The overlays after the NavHost are composed on every route.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.ui.components.Loading
import com.evrerio.us.ui.components.chat.compose_chat.BottomDialogPlus
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.components.chat.compose_chat.TrashTalkViewModel
import com.evrerio.us.ui.components.chat.compose_chat.elements.FullImageChat
import com.evrerio.us.ui.components.drawer.MenuDrawer
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.contest.ContestProfile
import com.evrerio.us.ui.contest.PendingPaymentDialog
import com.evrerio.us.ui.home.ErrorLocationDialog
import com.evrerio.us.ui.home.deposit_match.DepositMatchPopUp
import com.evrerio.us.ui.in_app_popup.GetPopups
import com.evrerio.us.ui.in_app_popup.PopupMessage
import com.evrerio.us.ui.legacy.onboarding.FullExperienceDialog
import com.evrerio.us.ui.legacy.onboarding.SplashScreen
import com.evrerio.us.ui.location.EnableLocationServices
import com.evrerio.us.ui.parlay.ParlayDetails
import com.evrerio.us.ui.profile.Profile
import com.evrerio.us.ui.wallet.elements.packages.Packages
import com.evrerio.us.utils.AdjustTrack
import com.evrerio.us.viewModels.PackagesViewModel
import com.evrerio.us.viewModels.UserProfileViewModel
import com.evrerio.us.viewModels.contest.ContestProfileViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel

/**
 * Callers are expected to pass the shared model; when the argument is omitted, the default
 * expression builds a separate HomeActivityViewModel.
 */
@Composable
fun HomeNavigation(
    model: HomeActivityViewModel = HomeActivityViewModel(),
){
    // rememberNavController returns the same controller across recompositions, so reassigning it
    // here is harmless. It must run before NavHost reads it, and it lets screens given the model,
    // such as SplashScreen, navigate.
    model.homeNavigatorController = rememberNavController()
    // Captured by many route lambdas below, which overwrite its id and type. The last destination
    // to compose decides which item chat features such as BottomChatDialog point at.
    val chatVM: ChatViewModel = getVM()
    val vmContest: ContestProfileViewModel = getVM()
    NavHost(
        navController = model.homeNavigatorController,
        startDestination = Route.SPLASH.route
    ) {
        composable(Route.SPLASH.route) {
            SplashScreen(model)
        }
        composable(Route.SIGNUP_POPUP.route) {
            SignInPopupDestination(this, it)
        }
        composable(Route.LOGIN.route) {
            LogInDestination(this, it)
        }
        composable(route = Route.RECOVER.route) {
            RecoverPasswordDestination(this, it)
        }
        composable(
            Route.INVITE_FRIENDS.route,
            enterTransition = { enterPush() }
        ) {
            InviteFriendsDestination(this, it)
        }
        composable(
            Route.INVITE_FRIENDS_DETAILS.route,
            enterTransition = { enterPush() }
        ) {
            InviteFriendsDetailsDestination(this, it)
        }
        composable(
            Route.SIGNUP.route,
            enterTransition = { enterPush() }
        ) {
            SignUpDestination(this, it)
        }
        composable(
            Route.HOME.route,
            enterTransition = { enterPop() }
        ) {
            // Sent once per entry into the home destination, not on each recomposition.
            LaunchedEffect(Unit) { AdjustTrack.trackEvent("jhn0tc") }
            MenuDrawer(model)
        }
        composable(
            Route.CONTEST_DETAILS.route,
            enterTransition = { enter(model) }
        ) {
            // vmContest is shared by both contest routes, so this flag reflects whichever of the
            // two destinations composed last. The settled route sets it to false.
            vmContest.showMakeParlayBtn = true
            // A missing userId becomes 0. A non-numeric value makes toInt throw, for example "42"
            // gives 42 but "abc" throws.
            val userId = it.arguments?.getString("userId")?.toInt() ?: 0
            val pill = it.arguments?.getString("pill")
            // A missing value becomes "", which toBoolean turns into false. Only "true", in any
            // letter case, yields true.
            val comingProfile = it.arguments?.getString("comingProfile") ?: ""
            // Without an id argument the destination composes nothing. The chat target is set
            // before ContestProfile so chat opened inside it uses this contest's id.
            it.arguments?.getString("id")?.let { id ->
                chatVM.id = id.toInt()
                chatVM.type = "parlay"
                ContestProfile(id, pill?.toInt(), false, userId, comingProfile = comingProfile.toBoolean())
            }
        }
        composable(
            Route.CONTEST_DETAILS_SETTLED.route,
            enterTransition = { enter(model) }
        ) {
            vmContest.showMakeParlayBtn = false
            val userId = it.arguments?.getString("userId")?.toInt() ?: 0
            val pill = it.arguments?.getString("pill")
            val comingProfile = it.arguments?.getString("comingProfile") ?: ""
            it.arguments?.getString("id")?.let { id ->
                chatVM.id = id.toInt()
                chatVM.type = "parlay"
                // Same parsing as CONTEST_DETAILS, but the third argument is true and the Make
                // Parlay flag above is false.
                ContestProfile(id, pill?.toInt(), true, userId, comingProfile = comingProfile.toBoolean())
            }
        }
        composable(
            Route.PARLAY_DETAILS.route,
            enterTransition = { enterPush() }
        ) {
            // Parlay entries use the chat type "parlayEntry", while contest routes use "parlay".
            it.arguments?.getString("id")?.let { id ->
                chatVM.id = id.toInt()
                chatVM.type = "parlayEntry"
                ParlayDetails(id, goToChat = false, openPopup = true)
            }
        }
        composable(
            Route.PARLAY_DETAILS_NO_POPUP.route,
            enterTransition = { enterPush() }
        ) {
            it.arguments?.getString("id")?.let { id ->
                chatVM.id = id.toInt()
                chatVM.type = "parlayEntry"
                // Differs from PARLAY_DETAILS only by openPopup being false.
                ParlayDetails(id, goToChat = false, openPopup = false)
            }
        }
        composable(
            Route.BUZZ_CHAT.route,
            enterTransition = { enter(model) }
        ) {
            BuzzChatDestination(this, it)
        }
        composable(
            Route.BUZZ_DETAIL.route,
            enterTransition = { enter(model) }
        ) {
            BuzzDetailDestination(this, it)
        }
        composable(
            Route.WALLET.route,
            enterTransition = { enter(model) }
        ) {
            WalletDestination(this, it)
        }
        composable(
            Route.DEPOSIT.route,
            enterTransition = { enterPush() }
        ) {
            DepositDestination(this, it)
        }
        composable(
            Route.WITHDRAW.route,
            enterTransition = { enterPush() }
        ) {
            WithdrawDestination(this, it)
        }
        composable(Route.PACKAGES.route) {
            val vm = getVM<PackagesViewModel>()
            // The packages screen is flagged small when the display is under 500 pixels tall. For
            // example, 480 gives true. If the context or its metrics are null, the height falls
            // back to 0, which also counts as small.
            vm.isSmall = (model.context?.resources?.displayMetrics?.heightPixels ?: 0) < 500
            Packages()
        }
        composable(
            Route.HOW_TO_PLAY.route,
            enterTransition = { enterPush() }
        ) {
            HowToPlayDestination(this, it)
        }
        composable(
            Route.VIDEO_PLAYER.route,
            enterTransition = { enterPush() }
        ) {
            VideoPlayerDestination(this, it)
        }
        composable(
            Route.RULES.route,
            enterTransition = { enterPush() }
        ) {
            RulesDestination(this, it)
        }
        composable(
            Route.SUPPORT.route,
            enterTransition = { enter(model) }
        ) {
            SupportDestination(this, it)
        }
        composable(
            Route.SUPPORT_CHAT.route,
            enterTransition = { enterPush() }
        ) {
            SupportChatDestination(this, it)
        }
        composable(
            Route.NOTIFICATION_SETTINGS.route,
            enterTransition = { enterPush() }
        ) {
            NotificationSettingsDestination(this, it)
        }
        composable(
            Route.FREE_PLAY.route,
            enterTransition = { enterPush() }
        ) {
            FreePlayDestination(this, it)
        }
        composable(
            Route.SETTINGS.route,
            enterTransition = { enter(model) }
        ) {
            SettingsDestination(this, it)
        }
        composable(
            Route.EMAIL_CHANGE.route,
            enterTransition = { enterPush() }
        ) {
            EmailChangeDestination(this, it)
        }
        composable(
            Route.PASSWORD_CHANGE.route,
            enterTransition = { enterPush() }
        ) {
            PasswordChangeDestination(this, it)
        }
        composable(
            Route.GLOBAL_SEARCH.route,
            enterTransition = { enter(model) }
        ) {
            GlobalSearchDestination(this, it)
        }
        composable(
            Route.PAST_WINNERS.route,
            enterTransition = { enter(model) }
        ) {
            PastWinnersDestination(this, it)
        }
        composable(
            Route.EDIT_PROFILE.route,
            enterTransition = { enterPush() }
        ) {
            EditProfileDestination(this, it)
        }
        composable(
            Route.USER_PROFILE.route,
            enterTransition = { enter(model) }
        ) {
            it.arguments?.getString("id")?.let { id ->
                val vm = getVM<UserProfileViewModel>()
                // Keyed on a constant, so clearUserInfo runs once when this back-stack entry first
                // composes, not on each recomposition. USER_PROFILE_WORKING below skips this step
                // and keeps whatever the view model already holds.
                LaunchedEffect(true) {
                    vm.clearUserInfo()
                }
                Profile(model, id)
            }
        }
        composable(
            Route.USER_PROFILE_WORKING.route,
            enterTransition = { enter(model) }
        ) {
            it.arguments?.getString("id")?.let { id ->
                Profile(model, id)
            }
        }
        composable(
            Route.LOAD_URL.route,
            enterTransition = { enterPush() }
        ) {
            LoadUrlDestination(this, it)
        }
        composable(
            Route.PARLAY_DETAILS_ALL.route,
            enterTransition = { enter(model) }
        ) {
            // This route names its argument parlay_entry_id rather than id. Otherwise it matches
            // PARLAY_DETAILS.
            it.arguments?.getString("parlay_entry_id")?.let { id ->
                chatVM.id = id.toInt()
                chatVM.type = "parlayEntry"
                ParlayDetails(id, goToChat = false, openPopup = true)
            }
        }
        composable(
            Route.PARLAY_DETAILS_ENTRY_CHAT.route,
            enterTransition = { enter(model) }
        ) {
            it.arguments?.getString("parlay_entry_id")?.let { entryId ->
                val commentId = it.arguments?.getString("commentId") ?: "0"
                // Unlike the other routes, this one writes the chat target inside a
                // LaunchedEffect. The write therefore happens once, after the first composition of
                // this entry, instead of on every recomposition.
                LaunchedEffect(true) {
                    chatVM.type = "parlayEntry"
                    chatVM.id = entryId.toInt()
                }
                ParlayDetails(entryId, goToChat = true, openPopup = false, commentId = commentId)
            }
        }
        composable(
            Route.CONTEST_DETAILS_LEADERBOARD_MY_ENTRIES.route,
            enterTransition = { enter(model) }
        ) {
            // Inside this block, it is the arguments Bundle and shadows the back-stack entry. A
            // missing id or pill becomes "", and "".toInt() throws.
            it.arguments?.let {
                val id = it.getString("id") ?: ""
                val pill = it.getString("pill") ?: ""
                val comingProfile = it.getString("comingProfile") ?: ""
                chatVM.id = id.toInt()
                chatVM.type = "parlay"

                // The user id here comes from the home model's prefs, not from the route
                // arguments. If prefs is null, it falls back to 0.
                val userId = model.prefs?.userID ?: 0
                ContestProfile(id, pill.toInt(), comingProfile = comingProfile.toBoolean(), userID = userId)
            }
        }
        composable(
            Route.CONTEST_DETAILS_LEADERBOARD_ALL.route,
            enterTransition = { enter(model) }
        ) {
            val pill = it.arguments?.getString("pill")
            it.arguments?.getString("id")?.let { id ->
                chatVM.id = id.toInt()
                chatVM.type = "parlay"
                // Only the id and pill are passed. The settled flag, user id and comingProfile are
                // left to ContestProfile's defaults.
                ContestProfile(id, pill?.toInt())
            }
        }
        composable(
            Route.CONTEST_DETAILS_LEADERBOARD_CHAT.route,
            enterTransition = { enter(model) }
        ) {
            val pill = it.arguments?.getString("pill")
            val commentId = it.arguments?.getString("commentId") ?: "0"
            it.arguments?.getString("id")?.let { id ->
                chatVM.id = id.toInt()
                chatVM.type = "parlay"
                // This route reads the user id from the chat view model's prefs instead of the
                // home model's. If prefs is null, it falls back to 0.
                val userId = chatVM.prefs?.userID ?: 0
                ContestProfile(id, pill?.toInt(), userID = userId, commentId = commentId)
            }
        }
        composable(
            Route.SUBSCRIPTIONS.route,
            enterTransition = { enter(model) }
        ) {
            SubscriptionsDestination(this, it)
        }
        composable(
            Route.CLUB_MEMBER.route,
            enterTransition = { enter(model) }
        ) {
            ClubMemberDestination(this, it)
        }
        composable(
            Route.MANAGE_SUBSCRIPTION.route,
            enterTransition = { enter(model) }
        ) {
            ManageSubscriptionDestination(this, it)
        }
    }

    // These overlays sit outside the NavHost, so they are composed whatever the current route is.
    // Each one receives the same home model or view models that the routes above mutate.
    FullExperienceDialog(model)
    DepositMatchPopUp()
    Loading(model)
    // This call fetches the chat view model through getVM again rather than reusing chatVM.
    FullImageChat(getVM<ChatViewModel>())
    BottomChatDialog(getVM<ChatViewModel>())
    GetPopups()
    PopupMessage(model)
    // Like the chat overlays, this fetches the contest view model through getVM instead of reusing
    // vmContest.
    PendingPaymentDialog(getVM<ContestProfileViewModel>())
    EnableLocationServices()

    ErrorLocationDialog()
}

/**
 * Shows BottomDialogPlus only while showAddMenu is true. It passes the chat id most recently
 * written by one of the contest or parlay routes above, so the dialog acts on whichever item was
 * opened last.
 */
@Composable
fun BottomChatDialog(model: ChatViewModel = ChatViewModel()) {
    if (model.showAddMenu) {
        BottomDialogPlus(getVM<TrashTalkViewModel>(), model.id)
    }
}
