/*
 * Renders the side-drawer content: a header, an optional update prompt, a banner, a list of menu
 * items, two legal links and a version line, all in one centered Column. When Logged first enters
 * composition, it initializes HomeActivityViewModel and then asks UserProfileViewModel for the
 * user's balance. Every tappable entry logs an analytics event through trackFirebaseEvent on the
 * shared model before acting. Most entries then navigate in-app by Route through the context,
 * while the rules and legal links open external URIs. WannaClubBannerMenu reads the session flag
 * from the same model's prefs to configure the banner.
 */
package com.evrerio.us.ui.components.drawer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.R as CoreR
import com.evrerio.us.legacy.R as LegacyR
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.ui.components.chat.compose_chat.UpdateViewModel
import com.evrerio.us.ui.components.customs.DrawerItem
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.wanna_club.util.WannaClubBanner
import com.evrerio.us.viewModels.UserProfileViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel

/**
 * When no model is passed, the default argument builds a new HomeActivityViewModel on each call of
 * Logged, so callers wanting the drawer to share state with the rest of the screen pass their own
 * instance.
 */
@Composable
fun Logged(
    model: HomeActivityViewModel = HomeActivityViewModel(),
) {

    // Both view models come from getVM: usersVM receives the balance request, and updateVM decides
    // whether the update prompt is shown.
    val usersVM = getVM(UserProfileViewModel::class.java)
    val updateVM = getVM(UpdateViewModel::class.java)
    // The constant key true starts the effect once when Logged enters composition, and
    // recomposition does not restart it. The effect is cancelled if Logged leaves composition.
    // Inside it, initViewModel is called before the balance request in the same coroutine.
    LaunchedEffect(true) {
        model.initViewModel()
        // If prefs or its userID is null, the balance request goes out with user id 0.
        usersVM.getUserBalance(model.prefs?.userID ?: 0)
    }

    // The context handles in-app navigation and string formatting, while uriHandler opens the
    // external pages for the rules and legal links.
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current

    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        SetHeaderDrawer(model)

        // The update item and its two 5 dp spacers are composed only while requiresUpdate is true;
        // otherwise the divider follows the header directly.
        if (updateVM.requiresUpdate) {
            Spacer(modifier = Modifier.height(5.dp))

            UpdateItem()

            Spacer(modifier = Modifier.height(5.dp))
        }

        HorizontalDivider(
            modifier = Modifier.padding(top = 10.dp),
            color = Color(0xFF8B59CD),
        )

        Spacer(modifier = Modifier.height(10.dp))

        WannaClubBannerMenu(model)

        Spacer(modifier = Modifier.height(10.dp))

        // Each drawer item follows the same order: it logs an analytics event with no parameters,
        // then navigates by route or opens a URI.
        DrawerItem(
            painter = painterResource(id = LegacyR.drawable.wallet),
            itemText = stringResource(id = CoreR.string.txt_wallet),
            testTagValue = "side_menu_wallet",
            onClick = {
                model.trackFirebaseEvent("sidemenu_wallet_tapped", null)
                context.navigate(Route.WALLET.route)
            }
        )

        DrawerItem(
            painter = painterResource(id = R.drawable.ticket_white),
            itemText = stringResource(id = LegacyR.string.entry_tickets),
            onClick = {
                model.trackFirebaseEvent("sidemenu_entrytickets_tapped", null)
                context.navigate(Route.FREE_PLAY.route)
            }
        )

        // The third argument, 20, is passed to DrawerItem by position, unlike the named arguments
        // used elsewhere.
        DrawerItem(
            painter = painterResource(id = R.drawable.referrals_side_menu),
            itemText = stringResource(id = LegacyR.string.earn_cash),
            20,
            onClick = {
                model.trackFirebaseEvent("sidemenu_invite_friends_tapped", null)
                context.navigate(Route.INVITE_FRIENDS.route)
            }
        )

        DrawerItem(
            painter = painterResource(id = R.drawable.how_to_play),
            itemText = stringResource(id = CoreR.string.how_to_play),
            onClick = {
                model.trackFirebaseEvent("sidemenu_tutorial_tapped", null)
                context.navigate(Route.HOW_TO_PLAY.route)
            }
        )

        // Rules is the one drawer item that leaves the app through uriHandler instead of going to
        // an in-app route.
        DrawerItem(
            painter = painterResource(id = LegacyR.drawable.question_mark),
            itemText = stringResource(id = CoreR.string.txt_rules),
            onClick = {
                model.trackFirebaseEvent("sidemenu_rules_tapped", null)
                uriHandler.openUri("https://betting-app.example/terms/#rules")
        })

        DrawerItem(
            painter = painterResource(id = R.drawable.support_agent),
            itemText = stringResource(id = CoreR.string.txt_support),
            onClick = {
                model.trackFirebaseEvent("sidemenu_support_tapped", null)
                context.navigate(Route.SUPPORT_CHAT.route)
            })

        DrawerItem(
            painter = painterResource(id = R.drawable.settings),
            itemText = stringResource(id = CoreR.string.action_settings),
            onClick = {
                model.trackFirebaseEvent("sidemenu_settings_tapped", null)
                context.navigate(Route.SETTINGS.route)
            })

        Spacer(modifier = Modifier.height(25.dp))

        // The Row's 20 dp horizontal padding lines the legal links up with the version text below,
        // which also starts 20 dp in.
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        )
        {
            Text(
                text = stringResource(CoreR.string.privacy_policy),
                modifier = Modifier
                    .padding(start = 0.dp)
                    .click {
                        model.trackFirebaseEvent("sidemenu_privacypolicy_tapped", null)
                        uriHandler.openUri("https://betting-app.example/terms/#privacy-policy")
                    },
                style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight(600),
                    color = Color.White,
                    fontFamily = montserrat,
                ), textAlign = TextAlign.Start
            )
            // The first link has zero start padding and this one has 20 dp, so the two links sit
            // 20 dp apart.
            Text(
                text = stringResource(CoreR.string.terms_conditions),
                modifier = Modifier
                    .padding(start = 20.dp)
                    .click {
                        model.trackFirebaseEvent("sidemenu_toc_tapped", null)
                        uriHandler.openUri("https://betting-app.example/terms/#terms-conditions")
                    },
                style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight(600),
                    color = Color.White,
                    fontFamily = montserrat,
                ), textAlign = TextAlign.Start
            )
        }

        // The version line fills the version_name string resource with the fixed arguments "2.8"
        // and 44, not with values read at runtime.
        Text(
            text = context.getString(CoreR.string.version_name, "2.8", 44),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 20.dp),
            style = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight(600),
                color = Color.White,
                fontFamily = montserrat,
            ), textAlign = TextAlign.Start
        )
    }
}

/**
 * Wraps the banner in a row with 10 dp horizontal padding. As with Logged, leaving out the model
 * argument creates a fresh HomeActivityViewModel.
 */
@Composable
fun WannaClubBannerMenu(model: HomeActivityViewModel = HomeActivityViewModel()) {
    Row(
        modifier = Modifier.padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The banner receives false whenever prefs is null, so it renders as for an inactive
        // session until prefs is available.
        WannaClubBanner(model.prefs?.isSessionActive() ?: false)
    }
}
