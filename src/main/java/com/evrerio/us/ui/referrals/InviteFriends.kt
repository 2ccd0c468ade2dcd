/*
 * Builds the invite-friends screen and parts used by other referral screens, each reading a
 * ReferralsViewModel got through getVM. InviteFriends asks for the referral info, then lays out a
 * picture, texts, the code block, three stat cards and a link to the details screen inside
 * InviteFriendsScaffold. YourReferralCode loads the info itself when none is held and shows the
 * code. It copies the code and shares the link through the two private helpers, logging each tap
 * as from the main screen or the details screen. Every value falls back to empty or zero while the
 * info is null.
 */
package com.evrerio.us.ui.referrals

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.R as CoreR
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.core.utils.toDecimalFormatDollar
import com.evrerio.us.ui.components.BasicScaffold
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.extensions.INVITE_FRIENDS_COPY_CODE
import com.evrerio.us.ui.home.extensions.INVITE_FRIENDS_SEE_DETAILS
import com.evrerio.us.ui.home.extensions.INVITE_FRIENDS_SHARE_LINK
import com.evrerio.us.ui.home.extensions.REFERRAL_DETAILS_COPY_CODE
import com.evrerio.us.ui.home.extensions.REFERRAL_DETAILS_SHARE_LINK
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.purple1AB0
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.whiteF2
import com.evrerio.us.ui.resources.yellow45
import com.evrerio.us.utils.REFERRAL_CODE
import com.evrerio.us.utils.REFERRAL_DETAILS_BUTTON
import com.evrerio.us.utils.REFERRAL_SHARE_BUTTON
import com.evrerio.us.viewModels.referrals.ReferralsViewModel

/**
 * Invite friends: what a referral earns, the user's code and link, and how the referrals went.
 */
@Composable
fun InviteFriends() {
    val context = LocalContext.current
    val vm = getVM<ReferralsViewModel>()
    // Keyed on a constant, so the request runs once each time the screen enters composition, not
    // on recomposition.
    LaunchedEffect(true) {
        vm.getReferralInfo()
    }
    InviteFriendsScaffold(stringResource(CoreR.string.invite_friends)) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The picture has no content description, so accessibility services treat it as
            // decoration.
            Image(
                painter = painterResource(R.drawable.earn_cash),
                contentDescription = null,
                modifier = Modifier
                    .size(96.dp)
                    .align(Alignment.CenterHorizontally)
            )
            Text(
                text = stringResource(CoreR.string.invite_friends_title),
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(
                    fontSize = 20.sp,
                    fontFamily = montserrat,
                    fontWeight = FontWeight(800),
                    color = black28,
                    textAlign = TextAlign.Center
                )
            )
            Text(
                text = stringResource(CoreR.string.invite_friends_how),
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(fontSize = 14.sp, fontFamily = montserrat, color = gray88, textAlign = TextAlign.Center)
            )
            // Shown with its title, and its taps are logged under the invite-friends event names
            // rather than the details ones.
            YourReferralCode(true, false)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Before the info loads, or when it lacks a value, the cards show 0, 0 and 0.0
                // formatted by toDecimalFormatDollar.
                val info = vm.referralInfo
                // Each card takes weight(1f), so the three split the row width equally after the
                // 8.dp gaps.
                ReferralStat(
                    Modifier.weight(1f),
                    R.drawable.sign_up,
                    (info?.sign_ups ?: 0).toString(),
                    stringResource(CoreR.string.sign_ups)
                )
                ReferralStat(
                    Modifier.weight(1f),
                    R.drawable.conversion,
                    (info?.conversions ?: 0).toString(),
                    stringResource(CoreR.string.conversions)
                )
                ReferralStat(
                    Modifier.weight(1f),
                    R.drawable.amount_earned,
                    (info?.amount_earned ?: 0.0).toDecimalFormatDollar(),
                    stringResource(CoreR.string.earned)
                )
            }
            // The text itself is the button. Its padding comes after clickableOnce, so the 8.dp
            // around the label is tappable too.
            Text(
                text = stringResource(CoreR.string.see_details),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .testTag(REFERRAL_DETAILS_BUTTON)
                    .clickableOnce {
                        // The event is logged before navigating to the details route.
                        vm.trackFirebaseEvent(INVITE_FRIENDS_SEE_DETAILS, null)
                        context.navigate(Route.INVITE_FRIENDS_DETAILS)
                    }
                    .padding(8.dp),
                style = TextStyle(fontSize = 14.sp, fontFamily = montserrat, fontWeight = FontWeight(700), color = purpleB0)
            )
        }
    }
}

/**
 * The frame of the referral screens: header with [title] and a back arrow, then [content].
 */
@Composable
fun InviteFriendsScaffold(title: String, content: @Composable () -> Unit) {
    val context = LocalContext.current
    // BasicScaffold supplies the header. The content goes into a full-size white column, so short
    // content still fills the screen with white.
    BasicScaffold(title = title, onBackClick = { context.popBack() }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            content()
        }
    }
}

/**
 * The user's referral code with copy, and the share-link button. [showTitle] puts the
 * "your referral code" label above it; [fromDetails] logs the taps as the details screen's.
 */
@Composable
fun YourReferralCode(showTitle: Boolean, fromDetails: Boolean) {
    val context = LocalContext.current
    val vm = getVM<ReferralsViewModel>()
    LaunchedEffect(true) {
        // Fetches only while referralInfo is null, so a host that has already loaded the info
        // causes no second request.
        if (vm.referralInfo == null) vm.getReferralInfo()
    }
    // An empty code is shown as an empty field, and the copy tap below then does nothing.
    val code = vm.referralInfo?.code.orEmpty()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // With showTitle false the column starts straight with the code box.
        if (showTitle) {
            Text(
                text = stringResource(CoreR.string.your_referral_code).uppercase(),
                style = TextStyle(fontSize = 12.sp, fontFamily = montserrat, fontWeight = FontWeight(700), color = gray88)
            )
        }
        // The whole code box, not just the copy icon, takes the tap. The icon has a description
        // for accessibility but no click of its own.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(purple1AB0, RoundedCornerShape(8.dp))
                .border(1.dp, purpleB0, RoundedCornerShape(8.dp))
                .clickableOnce {
                    // Nothing is copied, logged or toasted while the code is empty.
                    if (code.isNotEmpty()) {
                        copyToClipboard(context, code)
                        vm.trackFirebaseEvent(
                            if (fromDetails) REFERRAL_DETAILS_COPY_CODE else INVITE_FRIENDS_COPY_CODE,
                            null
                        )
                        // The text comes from the composable's context, but the toast goes through
                        // vm.context. If vm.context is null no toast appears, although the code
                        // has already been copied.
                        context.getString(CoreR.string.code_copied).let { vm.context?.shortToast(it) }
                    }
                }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight lets the code take the remaining width, which keeps the copy icon at the
            // right edge.
            Text(
                text = code,
                modifier = Modifier
                    .weight(1f)
                    .testTag(REFERRAL_CODE),
                style = TextStyle(fontSize = 18.sp, fontFamily = montserrat, fontWeight = FontWeight(800), color = black28)
            )
            Image(
                painter = painterResource(R.drawable.content_copy),
                contentDescription = stringResource(CoreR.string.copy_code),
                modifier = Modifier.size(20.dp)
            )
        }
        // As with the code box, the padding comes after clickableOnce, so the full yellow pill is
        // the tap target.
        Text(
            text = stringResource(CoreR.string.share_link),
            modifier = Modifier
                .fillMaxWidth()
                .testTag(REFERRAL_SHARE_BUTTON)
                .background(yellow45, RoundedCornerShape(42.dp))
                .clickableOnce {
                    // The link is read at tap time, not during composition. An empty link makes
                    // the button do nothing.
                    val link = vm.referralInfo?.link.orEmpty()
                    if (link.isNotEmpty()) {
                        vm.trackFirebaseEvent(
                            if (fromDetails) REFERRAL_DETAILS_SHARE_LINK else INVITE_FRIENDS_SHARE_LINK,
                            null
                        )
                        // The share text fills share_referral_text with the code first, then the
                        // link.
                        shareText(context, context.getString(CoreR.string.share_referral_text, code, link))
                    }
                }
                .padding(vertical = 12.dp),
            style = TextStyle(
                fontSize = 14.sp,
                fontFamily = montserrat,
                fontWeight = FontWeight(700),
                color = black28,
                textAlign = TextAlign.Center
            )
        )
    }
}

/**
 * One stat card. The caller's modifier comes first, so a weight it passes sets the card width
 * before the background, border and padding are applied.
 */
@Composable
fun ReferralStat(modifier: Modifier, icon: Int, value: String, label: String) {
    Column(
        modifier = modifier
            .background(whiteF2, RoundedCornerShape(8.dp))
            .border(1.dp, grayE4, RoundedCornerShape(8.dp))
            .padding(vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(24.dp))
        Text(
            text = value,
            style = TextStyle(fontSize = 16.sp, fontFamily = montserrat, fontWeight = FontWeight(800), color = black28)
        )
        Text(
            text = label,
            style = TextStyle(fontSize = 11.sp, fontFamily = montserrat, fontWeight = FontWeight(600), color = gray88)
        )
    }
}

private fun copyToClipboard(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // "referral code" is the clip's label, not its content.
    clipboard.setPrimaryClip(ClipData.newPlainText("referral code", text))
}

private fun shareText(context: Context, text: String) {
    // A plain-text ACTION_SEND lets the user pick any app that accepts shared text.
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    // A null title leaves the chooser's heading to the system.
    val chooser = Intent.createChooser(send, null)
    // Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK,
    // so the flag is added only in that case.
    if (context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(chooser)
}
