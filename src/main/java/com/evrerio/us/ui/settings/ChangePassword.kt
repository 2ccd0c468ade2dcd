/*
 * Screen that takes the current password, a new password and its confirmation, and sends all three
 * to EmailPasswordViewModel.changePassword on tap. The three values live in rememberSaveable
 * state, so they survive recreation. Under the new-password field, four rule lines are recomputed
 * from the new text on every recomposition, so they turn to met as the user types. The view model
 * is reset once on entry, and its error state drives the ErrorToast.
 */
package com.evrerio.us.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evrerio.us.core.R
import com.evrerio.us.core.context.popBack
import com.evrerio.us.ui.components.BasicScaffold
import com.evrerio.us.ui.components.sheets.ErrorToast
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.utils.CONFIRM_PASSWORD_FIELD
import com.evrerio.us.utils.CURRENT_PASSWORD_FIELD
import com.evrerio.us.utils.NEW_PASSWORD_FIELD
import com.evrerio.us.viewModels.EmailPasswordViewModel
import com.evrerio.us.viewModels.passwordRules

/** Change of the account's password: the current one, the new one (with its rules) twice. */
@Composable
fun ChangePassword() {
    val context = LocalContext.current
    val vm = getVM<EmailPasswordViewModel>()
    var current by rememberSaveable { mutableStateOf("") }
    var new by rememberSaveable { mutableStateOf("") }
    var confirm by rememberSaveable { mutableStateOf("") }
    // The constant key makes reset run once per entry into composition, not on each recomposition.
    LaunchedEffect(true) { vm.reset() }

    BasicScaffold(title = stringResource(R.string.change_password), onBackClick = { context.popBack() }) {
        // The column scrolls because the fields plus the four rule lines can be taller than the
        // screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .verticalScroll(rememberScrollState())
                .padding(top = 16.dp)
        ) {
            AccountField(current, stringResource(R.string.current_password), CURRENT_PASSWORD_FIELD, password = true) {
                current = it
            }
            AccountField(new, stringResource(R.string.new_password), NEW_PASSWORD_FIELD, password = true) { new = it }
            // passwordRules runs again each time [new] changes. The indexes 0 to 3 must match the
            // order of the four labels below, and the list must hold at least four entries.
            val rules = passwordRules(new)
            PasswordRule(stringResource(R.string.rule_minimum), rules[0])
            PasswordRule(stringResource(R.string.rule_lowercase), rules[1])
            PasswordRule(stringResource(R.string.rule_uppercase), rules[2])
            PasswordRule(stringResource(R.string.rule_number), rules[3])
            // The confirmation is only collected here. Whether it matches the new password is not
            // checked on this screen.
            AccountField(confirm, stringResource(R.string.confirm_password), CONFIRM_PASSWORD_FIELD, password = true) {
                confirm = it
            }
            // All three raw values go to the view model in this order: current, new, confirm.
            SaveButton(stringResource(R.string.update_password)) { vm.changePassword(current, new, confirm) }
            ErrorToast(vm.errorMessage, vm.showError) { vm.showError = false }
        }
    }
}
