/*
 * Shows an alert dialog suggesting sign-up, controlled by
 * OnBoardingViewModel.fullExperienceVisible and shown only while the passed model reports the user
 * as not logged in. Every exit clears the flag: dismiss, Not now and Sign up. Sign up also
 * navigates to the sign-up route through the composition's Context. The model is passed in while
 * the onboarding view model comes from getVM, so the two conditions come from different sources.
 */
package com.evrerio.us.ui.legacy.onboarding

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.R
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.fonts.montserratExtraBold
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.viewModels.OnBoardingViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel

/**
 * Over the home screen, for a signed-out user who closed the sign-in popup: signing up gives the
 * full experience. Sign up, or carry on signed out.
 */
@Composable
fun FullExperienceDialog(model: HomeActivityViewModel) {
    val context = LocalContext.current
    val onBoardingVM = getVM<OnBoardingViewModel>()

    // Both conditions are checked on each composition. If the user becomes logged in, the dialog
    // disappears without the flag being cleared, so it would show again if logged turned false
    // while the flag is still true.
    if (onBoardingVM.fullExperienceVisible && !model.logged) {
        // onDismissRequest only clears the flag, so a back press or an outside tap acts the same
        // as Not now.
        AlertDialog(
            onDismissRequest = { onBoardingVM.fullExperienceVisible = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        onBoardingVM.fullExperienceVisible = false
                        context.navigate(Route.SIGNUP)
                    },
                    modifier = Modifier.testTag("FULL_EXPERIENCE_SIGN_UP")
                ) {
                    Text(
                        text = stringResource(R.string.full_experience_sign_up),
                        style = TextStyle(color = purpleB0, fontFamily = montserratExtraBold)
                    )
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { onBoardingVM.fullExperienceVisible = false },
                    modifier = Modifier.testTag("FULL_EXPERIENCE_NOT_NOW")
                ) {
                    Text(
                        text = stringResource(R.string.full_experience_not_now),
                        style = TextStyle(color = gray55, fontFamily = montserrat)
                    )
                }
            },
            title = {
                Text(
                    text = stringResource(R.string.full_experience_title),
                    style = TextStyle(color = black28, fontSize = 18.sp, fontFamily = montserratExtraBold)
                )
            },
            text = {
                Text(
                    text = stringResource(R.string.full_experience_text),
                    style = TextStyle(color = gray55, fontSize = 14.sp, fontFamily = montserrat)
                )
            }
        )
    }
}
