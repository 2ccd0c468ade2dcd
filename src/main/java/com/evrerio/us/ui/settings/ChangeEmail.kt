/*
 * Screen that takes a new e-mail and the current password and hands both to
 * EmailPasswordViewModel.changeEmail when Save is tapped. The typed values live in
 * rememberSaveable state here, so they survive recreation of the screen. The view model is reset
 * once on entry. Its errorMessage and showError state drive the ErrorToast at the bottom.
 */
package com.evrerio.us.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.R
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.BasicScaffold
import com.evrerio.us.ui.components.sheets.ErrorToast
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.utils.CHANGE_EMAIL_FIELD
import com.evrerio.us.utils.CURRENT_PASSWORD_FIELD
import com.evrerio.us.viewModels.EmailPasswordViewModel

/** Change of the account's e-mail address, confirmed with the current password. */
@Composable
fun ChangeEmail() {
    val context = LocalContext.current
    val vm = getVM<EmailPasswordViewModel>()
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    // The constant key makes reset run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(true) { vm.reset() }

    BasicScaffold(title = stringResource(R.string.change_email), onBackClick = { context.popBack() }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .padding(top = 16.dp)
        ) {
            // The current address line appears only when prefs, sessionUser and email are all
            // non-null. Otherwise the line is skipped, with no placeholder.
            vm.prefs?.sessionUser?.email?.let { current ->
                Text(
                    text = stringResource(R.string.current_email, current),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    style = TextStyle(fontSize = 13.sp, fontFamily = montserrat, color = gray88)
                )
            }
            // Not a password field, so it gets the e-mail keyboard and shows its text in the
            // clear.
            AccountField(email, stringResource(R.string.new_email), CHANGE_EMAIL_FIELD) { email = it }
            AccountField(password, stringResource(R.string.current_password), CURRENT_PASSWORD_FIELD, password = true) {
                password = it
            }
            // The raw typed values are passed on unchecked. Any validation happens in the view
            // model.
            SaveButton(stringResource(R.string.save)) { vm.changeEmail(email, password) }
            // Dismissing sets showError to false, which hides the toast until the view model
            // raises it again.
            ErrorToast(vm.errorMessage, vm.showError) { vm.showError = false }
        }
    }
}
