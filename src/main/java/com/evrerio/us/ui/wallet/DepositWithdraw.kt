/*
 * Builds one wallet screen that serves both deposits and withdrawals, chosen by the withdraw flag.
 * It reads shared state from DepositViewModel and HomeActivityViewModel. When online it shows the
 * pay method, amount and action sections, and it layers a web view sheet, an SSN sheet and deposit
 * match dialogs on top, each shown by a view model flag. After the web view continues, a
 * withdrawal may need payment methods, SSN entry or tokenization before initTransaction runs,
 * while a deposit shows a toast and returns to the wallet route. When the screen leaves
 * composition it resets amount and watcher state on the view model.
 */
package com.evrerio.us.ui.wallet

import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import com.evrerio.us.core.R
import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.core.context.longToast
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.ui.components.BasicScaffold
import com.evrerio.us.ui.components.sheets.ErrorToast
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.home.no_connection.NoConnection
import com.evrerio.us.ui.resources.grayF4
import com.evrerio.us.ui.wallet.elements.AmountWalletSection
import com.evrerio.us.ui.wallet.elements.BottomDepositWithdraw
import com.evrerio.us.ui.wallet.elements.ReminderDepositMatch
import com.evrerio.us.ui.wallet.elements.TopPayMethod
import com.evrerio.us.ui.wallet.elements.deposit_match.RulesDepositMatch
import com.evrerio.us.ui.wallet.elements.ssn.SSNBottomModal
import com.evrerio.us.ui.wallet.elements.webview.WebViewBottomModal
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.InAppPopupViewModel
import com.evrerio.us.viewModels.saveSSN
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.viewModels.wallet.getTokenPayment

@Composable
fun DepositWithdraw(withdraw: Boolean = false) {

    val context = LocalContext.current
    val vmDeposit = getVM<DepositViewModel>()
    val vmHome = getVM<HomeActivityViewModel>()
    val lifeCycle = LocalLifecycleOwner.current.lifecycle.currentStateAsState()
    val scrollState = rememberScrollState()

    // Runs on every recomposition and sets the minimum amount, 15 for a withdrawal and 10 for a
    // deposit.
    vmDeposit.minDW = if(withdraw) 15 else 10

    // Keyed on the lifecycle state, so it reruns on each change; on RESUMED it sets adjust-resize
    // so the keyboard shrinks the window instead of covering the amount field.
    LaunchedEffect(lifeCycle.value) {
        when (lifeCycle.value) {
            Lifecycle.State.RESUMED -> {
                (context as WannaAbstractActivity).window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                )
            }
            Lifecycle.State.CREATED -> {}
            else -> {}
        }
    }

    BasicScaffold(
        title = "Wallet",
        isSmallLogo = false,
        overrideBackButton = true,
        onBackClick = {
            vmDeposit.auxEditText?.isEnabled = false
            InAppPopupViewModel.loadPopup(if(withdraw) "wallet__withdraw__tap_back_arrow" else "wallet__deposit__tap_back_arrow", context) {
                // Back navigation happens only inside the loadPopup callback, so it waits for
                // popup handling under a key that differs between withdrawal and deposit.
                context.popBack()
            }
        }
    ) {
        if (vmHome.internetConnection) {
            Column(
                Modifier
                    .background(grayF4)
                    .fillMaxHeight()
                    .verticalScroll(scrollState)
            ) {
                TopPayMethod(withdraw, Modifier)

                AmountWalletSection(withdraw, Modifier, scrollState)

                // The weighted spacer pushes the error toast and the bottom action section toward
                // the bottom of the column.
                Spacer(modifier = Modifier.weight(1f))

                if (vmDeposit.showErrorDialog) {
                    ErrorToast(
                        vmDeposit.errorMessage,
                        true,
                    ) {
                        // Dismissing the toast clears showErrorDialog, which removes both the
                        // toast and its 10 dp spacer on the next recomposition.
                        vmDeposit.showErrorDialog = false
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                }

                BottomDepositWithdraw(withdraw, Modifier)
            }
        } else {
            NoConnection()
        }
    }

    WebViewBottomModal(
        vmDeposit,
        onContinue = {
            if (vmDeposit.requireTokenization && withdraw) {
                // For a withdrawal that needs tokenization, payment methods are reloaded first. If
                // an SSN is also required, tokenization is cleared and the SSN sheet opens;
                // otherwise initTransaction runs after 400 ms.
                vmDeposit.getPaymentMethods(true)
                if (vmDeposit.requireSSN) {
                    vmDeposit.requireTokenization = false
                    vmDeposit.ssnVisible = true
                } else {
                    vmDeposit.delay(400) {
                        vmDeposit.initTransaction(true, "depo")
                    }
                }
            } else if (!withdraw) {
                // For a deposit, the toast and navigation wait 300 ms, while depositMatchChecked
                // is reset at once, before that delayed block runs.
                vmDeposit.delay(300) {
                    context.longToast("Your money will arrive in the wallet soon")
                    context.navigate(Route.WALLET)
                }
                vmDeposit.depositMatchChecked = false
            } else if(vmDeposit.requireSSN){
                vmDeposit.ssnVisible = true
            }
        },
        { },
        false
    )

    SSNBottomModal(vm = vmDeposit) {
        // On a successful save the sheet hides. With tokenization pending, the method whose name
        // contains "ach" in any case is looked up. getTokenPayment runs only when that method is
        // the selected one, and every other path calls initTransaction. A failed save marks the
        // SSN invalid.
        vmDeposit.saveSSN({
            vmDeposit.ssnVisible = false
            if (vmDeposit.requireTokenization) {
                val authorizePayment = vmDeposit.paymentMethods.find { pm -> pm.name?.lowercase()?.contains("ach") ?: false }
                if (authorizePayment == null || vmDeposit.selected != authorizePayment.id) {
                    vmDeposit.initTransaction(true, "depo")
                } else {
                    vmDeposit.getTokenPayment()
                }
            }  else {
                vmDeposit.initTransaction(true, "depo")
            }
        }) {
            vmDeposit.validSSN = false
            println("error saving $it")
        }
    }

    if (vmDeposit.rulesDepositMatch){
        RulesDepositMatch()
    }

    if (vmDeposit.depositMatchReminder) {
        // "No thanks" logs the skip event and starts the transaction with false. The primary
        // action only closes the reminder and sets depositMatchChecked, without starting a
        // transaction.
        ReminderDepositMatch(
            title = stringResource(id = R.string.hold_up),
            subtitle = stringResource(id = R.string.you_are_eligible),
            textSecondary = stringResource(id = R.string.no_thanks),
            textPrimary = stringResource(id = R.string.apply_deposit_match),
            onSecondaryClick = {
                vmDeposit.trackFirebaseEvent("depositmatch_skip_tapped", null)
                vmDeposit.depositMatchReminder = false
                vmDeposit.initTransaction(false, "depo")
            },
            {
                vmDeposit.depositMatchReminder = false
                vmDeposit.depositMatchChecked = true
            }
        )
    }

    // Scope to init the money
    LaunchedEffect(true) {
        // Keyed on a constant, so the initial amount setup runs once each time the screen enters
        // composition.
        InitMoney.initMoney(withdraw, vmDeposit)
    }

    DisposableEffect(vmDeposit) {
        onDispose {
            // On leaving a withdrawal, the last recent payment method becomes the selected one,
            // both its index and its id, with the id falling back to 0 when null.
            if (withdraw) {
                if(vmDeposit.recentPaymentMethods.isNotEmpty()){
                    vmDeposit.selectedRecent = vmDeposit.recentPaymentMethods.lastIndex
                    vmDeposit.selected = vmDeposit.recentPaymentMethods.last().paymentMethodId ?: 0
                }
            }
            // For both modes, the text count and watcher flag are cleared and the amount returns
            // to 50.0, so the next visit starts from the same values.
            vmDeposit.countTextWallet = 0
            vmDeposit.isWatcherAdded = false
            vmDeposit.amountDW = 50.0
        }
    }
}
