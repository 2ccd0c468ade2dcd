/*
 * Settings menu with four tappable rows. Three rows navigate to other routes. The log-out row
 * opens a confirmation dialog, and SettingsViewModel.logOut runs only from that dialog's confirm
 * button. The dialog flag is plain remember state, and the dialog is drawn after the scaffold,
 * outside its content.
 */
package com.evrerio.us.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.ui.components.BasicScaffold
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.dividerBackground
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.pinkE9
import com.evrerio.us.utils.SETTINGS_ITEM_
import com.evrerio.us.viewModels.SettingsViewModel

/**
 * Account settings: notifications, e-mail, password, and log out (asked for confirmation).
 */
@Composable
fun Settings() {
    val context = LocalContext.current
    val vm = getVM<SettingsViewModel>()
    // Because this uses remember rather than rememberSaveable, an open dialog is gone after the
    // screen is recreated.
    var confirmLogOut by remember { mutableStateOf(false) }

    BasicScaffold(title = stringResource(R.string.action_settings), onBackClick = { context.popBack() }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            // The first argument is the row's test tag suffix, giving SETTINGS_ITEM_ +
            // "notifications". Each row's suffix should be distinct.
            SettingsItem("notifications", stringResource(R.string.notifications)) {
                context.navigate(Route.NOTIFICATION_SETTINGS)
            }
            SettingsItem("email", stringResource(R.string.change_email)) {
                context.navigate(Route.EMAIL_CHANGE)
            }
            SettingsItem("password", stringResource(R.string.change_password)) {
                context.navigate(Route.PASSWORD_CHANGE)
            }
            // Log out is styled apart, in pink with no arrow. Tapping it only raises the dialog
            // flag and does not log out yet.
            SettingsItem("logout", stringResource(R.string.log_out), color = pinkE9, showArrow = false) {
                confirmLogOut = true
            }
        }
    }

    // Every way out of the dialog sets the flag to false: confirm, cancel, or a dismiss request
    // such as back or a tap outside. On confirm, the flag is cleared first and then logOut is
    // called.
    if (confirmLogOut) {
        AlertDialog(
            onDismissRequest = { confirmLogOut = false },
            title = { Text(stringResource(R.string.log_out_question)) },
            confirmButton = {
                TextButton(onClick = {
                    confirmLogOut = false
                    vm.logOut()
                }) { Text(stringResource(R.string.log_out)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmLogOut = false }) { Text(stringResource(R.string.cancel)) }
            }
        )
    }
}

/**
 * A full-width menu row of fixed height, with a label, an optional trailing arrow, and a divider
 * below. [color] and [showArrow] default to a plain navigation row.
 */
@Composable
fun SettingsItem(
    tag: String,
    text: String,
    color: Color = black28,
    showArrow: Boolean = true,
    onClick: () -> Unit
) {
    // The test tag and click handler sit on the outer column, so the tap area and the tagged node
    // include the divider as well as the row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(SETTINGS_ITEM_ + tag)
            .clickableOnce { onClick() }
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight gives the label all the width not taken by the arrow, which keeps the
            // arrow at the end.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                style = TextStyle(fontSize = 15.sp, fontFamily = montserrat, fontWeight = FontWeight(600), color = color)
            )
            // The arrow has no contentDescription, so accessibility services skip it and read only
            // the label.
            if (showArrow) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = gray88)
            }
        }
        // Every row ends with this 1.dp divider, including the last.
        HorizontalDivider(thickness = 1.dp, color = dividerBackground)
    }
}
