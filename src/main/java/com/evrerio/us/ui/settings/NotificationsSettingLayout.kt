/*
 * Screen with one switch per notification kind, backed by the NotificationSettingsViewModel passed
 * in. It asks the model to load the stored choices once on entry and reads vm.preferences on each
 * recomposition. On a flip, it sends vm.update a copy of that snapshot with only the flipped field
 * changed. All switches stay disabled until vm.loaded is true, so nothing can be sent before the
 * stored values have arrived.
 */
package com.evrerio.us.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.R
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.BasicScaffold
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.dividerBackground
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.utils.NOTIFICATION_SWITCH_

/** One switch per kind of push notification, saved as it is flipped. */
@Composable
fun NotificationsSettingLayout(vm: NotificationSettingsViewModel) {
    val context = LocalContext.current
    // The constant key makes the load run once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(true) {
        vm.getPreferences()
    }
    // Each lambda below copies this snapshot. For example, if chat_mentions is true and the user
    // turns on promotions, the update carries chat_mentions = true and promotions = true.
    val prefs = vm.preferences
    BasicScaffold(title = stringResource(R.string.notifications), onBackClick = { context.popBack() }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            // The first argument becomes the test tag suffix, here NOTIFICATION_SWITCH_ +
            // "contest_updates". Each row needs a distinct one for tests to tell them apart.
            NotificationSwitch("contest_updates", stringResource(R.string.notify_contest_updates), prefs.contest_updates, vm.loaded) {
                vm.update(prefs.copy(contest_updates = it))
            }
            NotificationSwitch("entry_results", stringResource(R.string.notify_entry_results), prefs.entry_results, vm.loaded) {
                vm.update(prefs.copy(entry_results = it))
            }
            NotificationSwitch("chat_mentions", stringResource(R.string.notify_chat_mentions), prefs.chat_mentions, vm.loaded) {
                vm.update(prefs.copy(chat_mentions = it))
            }
            NotificationSwitch("buzz_posts", stringResource(R.string.notify_buzz_posts), prefs.buzz_posts, vm.loaded) {
                vm.update(prefs.copy(buzz_posts = it))
            }
            NotificationSwitch("promotions", stringResource(R.string.notify_promotions), prefs.promotions, vm.loaded) {
                vm.update(prefs.copy(promotions = it))
            }
        }
    }
}

/**
 * A controlled switch. It shows [checked], so a flip appears only once the caller's state changes.
 * While [enabled] is false, taps are ignored.
 */
@Composable
fun NotificationSwitch(tag: String, text: String, checked: Boolean, enabled: Boolean, onChange: (Boolean) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                style = TextStyle(fontSize = 15.sp, fontFamily = montserrat, fontWeight = FontWeight(600), color = black28)
            )
            Switch(
                checked = checked,
                onCheckedChange = onChange,
                enabled = enabled,
                colors = SwitchDefaults.colors(checkedTrackColor = purpleB0),
                modifier = Modifier.testTag(NOTIFICATION_SWITCH_ + tag)
            )
        }
        // Each row draws its own divider underneath, so the last row also ends with one.
        HorizontalDivider(thickness = 1.dp, color = dividerBackground)
    }
}
