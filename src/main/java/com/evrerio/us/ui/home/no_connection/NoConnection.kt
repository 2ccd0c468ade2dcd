/*
 * Draws a full-screen "no connection" notice with a "Try again" button that re-runs whatever was
 * interrupted when the device went offline. A tap sets the home view model's loading flag, logs an
 * analytics event, then switches on the string tag in homeActivityVM.placeInternet to call the
 * matching view model again. Several tags only re-check connectivity and clear loading after 500
 * ms if online. A final 2500 ms timer clears loading when the connection is still marked down, so
 * the spinner cannot stay on forever. The composable keeps no state of its own; everything it
 * reads or writes lives in the view models it gets through getVM.
 */
package com.evrerio.us.ui.home.no_connection

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.R
import com.evrerio.us.core.context.isOnline
import com.evrerio.us.core.utils.fonts.barlowCondensedBold
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.viewModels.BuzzViewModel
import com.evrerio.us.viewModels.CreateParlayViewModel
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.GlobalSearchViewModel
import com.evrerio.us.viewModels.ParlayChampionshipHomeViewModel
import com.evrerio.us.viewModels.PickSelectionViewModel
import com.evrerio.us.viewModels.UserProfileViewModel
import com.evrerio.us.viewModels.contest.ContestProfileScreenPills
import com.evrerio.us.viewModels.contest.checkContestAvailability
import com.evrerio.us.viewModels.contest.ContestProfileViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.viewModels.home.getNotifications
import com.evrerio.us.viewModels.place_parlay.PlaceParlayViewModel
import com.evrerio.us.viewModels.place_parlay.getParlayRequirements
import com.evrerio.us.viewModels.sign.SignUpViewModel
import com.evrerio.us.viewModels.wallet.getTokenPayment
import java.util.Locale

/**
 * Takes no parameters: the content is fixed, and the retry target is read from
 * homeActivityVM.placeInternet at click time, not passed in.
 */
@Composable
fun NoConnection() {

    // Each view model obtained here is one the retry dispatch below may call; a tag such as "user"
    // or "tokenize" only works if the matching view model is fetched here.
    val homeActivityVM: HomeActivityViewModel = getVM()
    val parlayChampionshipVM: ParlayChampionshipHomeViewModel = getVM()
    val userVM: UserProfileViewModel = getVM()
    val buzzVM: BuzzViewModel = getVM()
    val contestProfileVM: ContestProfileViewModel = getVM()
    val pickSelectionVM: PickSelectionViewModel = getVM()
    val placeParlayVM: PlaceParlayViewModel = getVM()
    val createParlayVM: CreateParlayViewModel = getVM()
    val depositVM: DepositViewModel = getVM()
    val signUpVM: SignUpViewModel = getVM()
    val globalSearchVM: GlobalSearchViewModel = getVM()


    // The constant key makes this effect run once when the screen enters composition, not on every
    // recomposition, so the keyboard is hidden a single time per appearance.
    LaunchedEffect(true) {
        homeActivityVM.hideKeyboard()
    }

    // The outer column stacks the message block over the button; Arrangement.Top plus the weighted
    // inner column push the button to the bottom edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives this block all height left after the button and the final spacer, and
        // its centered arrangement keeps the text and image mid-screen on any screen size.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Uppercased with Locale.ROOT so the result does not depend on the device locale's
            // case rules.
            Text(
                text = stringResource(id = R.string.no_connection).uppercase(Locale.ROOT),
                color = purpleB0,
                fontSize = 36.sp,
                fontFamily = barlowCondensedBold,
                letterSpacing = 1.8.sp,
                textAlign = TextAlign.Center,
                lineHeight = 21.sp,
            )

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = stringResource(id = R.string.your_poor_service),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                color = gray55,
                fontSize = 18.sp,
                fontWeight = FontWeight(800),
                fontFamily = montserrat,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp,
            )

            Spacer(modifier = Modifier.height(24.dp))

            // Fixed 228 by 210 dp size, so the image is not scaled to the screen width.
            Image(
                painter = painterResource(id = com.evrerio.us.R.drawable.empty_pirate),
                contentDescription = "pirate_not_so_fast",
                modifier = Modifier
                    .width(228.dp)
                    .height(210.dp)
            )

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = stringResource(id = R.string.please_patient_improve_connection),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                color = gray55,
                fontSize = 14.sp,
                fontWeight = FontWeight(600),
                fontFamily = montserrat,
                textAlign = TextAlign.Center,
                lineHeight = 17.sp,
            )
        }

        // The whole 48 dp pill-shaped row is the tap target, not only the text inside it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(color = purpleB0, shape = RoundedCornerShape(size = 42.dp))
                .padding(start = 16.dp, end = 16.dp)
                .click {
                    // Set first so the loading indicator shows during the retry; the branches
                    // below and the 2500 ms timer decide when it is cleared.
                    homeActivityVM.loading = true

                    homeActivityVM.trackFirebaseEvent(
                        "invitefriends_header_rules",
                        null,
                    )
                    // Logs the tag before dispatch, which shows which branch ran when a retry
                    // appears to do nothing.
                    println("-=- click try again ${homeActivityVM.placeInternet}")
                    // Retry the action that failed while offline
                    when (homeActivityVM.placeInternet) {
                        "globalSearch" -> {
                            // Repeats the search with the input kept in auxInput instead of the
                            // current text field value.
                            globalSearchVM.search(globalSearchVM.auxInput)
                        }

                        "signUp" -> {
                            // The sign-up, login, checkUserSign, checkDob, checkPromoCode and
                            // depositWithdraw branches share this pattern: refresh
                            // internetConnection from the context, treating a null context as
                            // offline via the == true comparison.
                            homeActivityVM.internetConnection =
                                homeActivityVM.context?.isOnline() == true

                            // After 500 ms, online means loading is cleared right away; offline
                            // leaves it for the 2500 ms timer below. Example: tap at 0 ms while
                            // online, spinner hides at 500 ms; tap while offline, spinner hides at
                            // 2500 ms.
                            homeActivityVM.delay(500) {
                                if (homeActivityVM.internetConnection) {
                                    homeActivityVM.loading = false
                                }
                            }
                        }

                        "login" -> {
                            homeActivityVM.internetConnection =
                                homeActivityVM.context?.isOnline() == true

                            homeActivityVM.delay(500) {
                                if (homeActivityVM.internetConnection) {
                                    homeActivityVM.loading = false
                                }
                            }
                        }

                        "checkUserSign" -> {
                            homeActivityVM.internetConnection =
                                homeActivityVM.context?.isOnline() == true

                            homeActivityVM.delay(500) {
                                if (homeActivityVM.internetConnection) {
                                    homeActivityVM.loading = false
                                }
                            }
                        }

                        "checkDob" -> {
                            homeActivityVM.internetConnection =
                                homeActivityVM.context?.isOnline() == true

                            homeActivityVM.delay(500) {
                                if (homeActivityVM.internetConnection) {
                                    homeActivityVM.loading = false
                                }
                            }
                        }

                        "checkPromoCode" -> {
                            homeActivityVM.internetConnection =
                                homeActivityVM.context?.isOnline() == true

                            homeActivityVM.delay(500) {
                                if (homeActivityVM.internetConnection) {
                                    homeActivityVM.loading = false
                                }
                            }
                        }

                        "wannabees" -> {
                            // The wannabees, chatContest and leader branches differ only in the
                            // pill passed, and each reopens the contest stored in
                            // forPopupsContestId.
                            contestProfileVM.initViewModel(
                                idContest = contestProfileVM.forPopupsContestId,
                                initialPill = ContestProfileScreenPills.WANNABEES_STILL_ALIVE
                            )
                        }

                        "chatContest" -> {
                            contestProfileVM.initViewModel(
                                idContest = contestProfileVM.forPopupsContestId,
                                initialPill = ContestProfileScreenPills.CHAT
                            )
                        }

                        "chatBuzz" -> {
                            // Skips the call when buzzAux is empty, so nothing is opened for a
                            // missing value.
                            if (buzzVM.buzzAux.isNotEmpty()) {
                                buzzVM.getOrCreateViewHolder(buzzVM.buzzAux)
                            }
                        }

                        "notification" -> {
                            // Reloads notifications; this branch does not touch
                            // internetConnection, so the 2500 ms timer decides using its previous
                            // value.
                            homeActivityVM.getNotifications()
                        }

                        "leader" -> {
                            contestProfileVM.initViewModel(
                                idContest = contestProfileVM.forPopupsContestId,
                                initialPill = ContestProfileScreenPills.LEADERBOARD_ALL
                            )
                        }

                        "home" -> {
                            // launchedEffect = false marks this call as coming from a user tap
                            // rather than from composition.
                            parlayChampionshipVM.applyFilters(launchedEffect = false)
                        }

                        "user" -> {
                            // Passes 0 as the user ID when no ID can be read from prefs.
                            userVM.getUser(userVM.prefs?.userID ?: 0)
                            // Runs right after getUser; the code does not wait for it to finish.
                            userVM.getParlays()
                        }

                        "buzz" -> {
                            // Only the success callback marks the connection as restored; on error
                            // internetConnection keeps its old value, and the timer below clears
                            // loading if that value is false.
                            buzzVM.getBuzz(
                                onSuccess = {
                                    homeActivityVM.internetConnection = true
                                },
                                onError = { },
                                isPull = false,
                            )
                        }

                        "categoriesEvent" -> {
                            pickSelectionVM.loadCategories()
                        }

                        "parlayEvents" -> {
                            placeParlayVM.getParlayRequirements()
                        }

                        "makeParlay" -> {
                            // moveToPickSelection runs only if checkContestAvailability invokes
                            // this callback, so the pick screen is not opened while the contest
                            // check is pending.
                            contestProfileVM.checkContestAvailability(contestProfileVM.forPopupsContestId) {
                                contestProfileVM.moveToPickSelection()
                            }
                        }

                        "createParlay" -> {
                            createParlayVM.createParlay()
                        }

                        "goingCheckout" -> {
                            // Retries checkout by re-checking the user's parlay picks.
                            placeParlayVM.checkUserParlayPicks()
                        }

                        "tokenize" -> {
                            depositVM.getTokenPayment()
                        }

                        "withdrawContinue" -> {
                            // The withdrawContinue and depositContinue branches make the same
                            // call, both with the withdraw value and the "depo" label.
                            depositVM.initTransaction(depositVM.withdraw, "depo")
                        }

                        "depositContinue" -> {
                            depositVM.initTransaction(depositVM.withdraw, "depo")
                        }

                        "depositWithdraw" -> {
                            homeActivityVM.internetConnection =
                                homeActivityVM.context?.isOnline() == true

                            homeActivityVM.delay(500) {
                                if (homeActivityVM.internetConnection) {
                                    homeActivityVM.loading = false
                                }
                            }
                        }

                        else -> {}
                    }

                    // Runs for every tag, including unknown ones that fall into the empty else
                    // branch: after 2500 ms, loading is cleared only if internetConnection is
                    // still false. When it is true, clearing loading is left to the branch that
                    // ran or to the called view model.
                    homeActivityVM.delay(2500) {
                        if (!homeActivityVM.internetConnection)
                            homeActivityVM.loading = false
                    }
                },
            horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The button label is a literal here, unlike the other texts, which come from string
            // resources.
            Text(
                text = "Try again",
                style = TextStyle(
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center,
                )
            )
        }

        // Keeps the button 16 dp above the bottom edge; this height is also taken out of the space
        // the weighted column can use.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
