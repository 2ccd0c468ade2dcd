/*
 * Builds the ticket-package purchase screen on top of shared PackagesViewModel, DepositViewModel
 * and UserProfileViewModel state. On entry it tracks an event, loads recent payment methods, shows
 * an entry popup and fetches the package tiers if either list is empty. The tier list is drawn
 * only after packagesLoaded is set. A purchase goes from PackagePurchaseDialog through
 * WebViewBottomModal, whose continue callback opens the confirmation dialog and later calls
 * buyPackage.
 */
package com.evrerio.us.ui.wallet.elements.packages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.response.Packages
import com.evrerio.us.ui.components.BasicScaffold
import com.evrerio.us.ui.components.sheets.ErrorToast
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.dividerBackground
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.wallet.elements.packages.payment.ConfirmationPackageDialog
import com.evrerio.us.ui.wallet.elements.packages.payment.PackagePurchaseDialog
import com.evrerio.us.ui.wallet.elements.webview.WebViewBottomModal
import com.evrerio.us.utils.AdjustTrack
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.InAppPopupViewModel
import com.evrerio.us.viewModels.PackagesViewModel
import com.evrerio.us.viewModels.UserProfileViewModel
import com.evrerio.us.viewModels.getRecentPaymentMethods

@Composable
fun Packages() {
    val context = LocalContext.current
    val vmPackage = getVM(PackagesViewModel::class.java)
    val vmDeposit = getVM(DepositViewModel::class.java)
    val vmUser = getVM(UserProfileViewModel::class.java)
    // Keyed on a constant, so this runs once per entry into composition; if both tier lists are
    // already held by the view model, the screen shows them without waiting for a refetch.
    LaunchedEffect(key1 = true) {
        if (vmPackage.basicTiers.isNotEmpty() && vmPackage.warTiers.isNotEmpty()) vmPackage.packagesLoaded =
            true
        AdjustTrack.trackEvent("cu16h6")
        vmDeposit.getRecentPaymentMethods(false, true)

        InAppPopupViewModel.loadPopup("packages__enter", context) {}

        // When prefs is null both sides are null and compare equal, so the dialog stays hidden.
        if (vmUser.prefs?.userBalance != vmUser.prefs?.withdrawAmount)
            vmPackage.notSoFastDialogVisible = true

    }
    // Re-runs whenever basicTiers flips between empty and non-empty. onError does nothing, so a
    // failed fetch leaves packagesLoaded false and the tier column is never drawn.
    LaunchedEffect(key1 = vmPackage.basicTiers.isEmpty()) {
        if (vmPackage.basicTiers.isEmpty() || vmPackage.warTiers.isEmpty())
            vmPackage.getPackages(onSuccess = {
                vmPackage.packagesLoaded = true
            }, onError = {})
    }
    // On leaving the screen, the error toast is cleared and ticketInfo is reset to an empty
    // Packages, so the next entry does not show stale ticket details.
    DisposableEffect(true) {
        onDispose {
            vmDeposit.showErrorDialog = false
            vmPackage.ticketInfo = Packages(null, null, null, null, null, null, null, null, false)
        }
    }
    // Navigation back happens only inside the popup's callback, so the screen pops after the popup
    // flow has finished.
    val onBack = {
        InAppPopupViewModel.loadPopup("packages__tap_back_arrow", context) {
            context.popBack()
        }

    }

    BasicScaffold(title = "", onBackClick = onBack) {
        // These overrides are written into view-model state during composition, so they replace
        // the spacing and height values read below on every recomposition while isSmall holds.
        if (vmPackage.isSmall) {
            vmPackage.spacersPackages = 9.dp
            vmPackage.heightComponents = 30.dp
            vmPackage.spacersEight = 3.dp
        }
        // Nothing in this column is drawn until one of the two effects above sets packagesLoaded.
        if (vmPackage.packagesLoaded) {
            Column(
                Modifier
                    .background(Color(0x1A5723B0))
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState())
            ) {
                Spacer(
                    modifier = Modifier.height(vmPackage.spacersPackages)
                )
                Text(
                    text = "Save money and increase your chances of winning by purchasing a package!",
                    style = TextStyle(
                        color = gray55,
                        fontSize = if (vmPackage.isSmall) 11.sp else 14.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = montserrat,
                        textAlign = TextAlign.Center
                    ), modifier = Modifier.padding(horizontal = 16.dp)
                )
                Spacer(
                    modifier = Modifier.height(vmPackage.spacersPackages)
                )
                WhatEntryTickets()
                Spacer(
                    modifier = Modifier.height(vmPackage.spacersPackages)
                )
                HorizontalDivider(
                    thickness = 1.dp,
                    color = dividerBackground,
                    modifier = Modifier.padding(horizontal = 0.dp)
                )
                BasicPackages(Modifier.height(355.dp).fillMaxWidth())
                WarPackages(
                    Modifier
                        .height(335.dp)
                        .fillMaxWidth()
                        .background(Color(0xFF2E2C28))
                )
            }
        }
        if (vmPackage.packagePurchaseVisible)
            PackagePurchaseDialog(vmPackage)
        if (vmPackage.confirmPackageVisible)
            ConfirmationPackageDialog(vmPackage)
    }
    // Sits outside the scaffold; the weighted Box takes the column's leftover height so the toast
    // lands below it, followed by a 40 dp gap.
    Column() {
        if (vmDeposit.showErrorDialog) {
            Box(modifier = Modifier.weight(1f))
            ErrorToast(
                vmDeposit.errorMessage,
                showMessage = true,
                onClose = { vmDeposit.showErrorDialog = false }
            )
            Spacer(
                modifier = Modifier.height(40.dp)
            )
        }
    }

    WhatTicketDialog(vmPackage)

    PackagesNotSoFastDialog(vmPackage)

    // Runs as the web view modal's continue action. The purchase dialog is swapped for the
    // confirmation dialog first, then buyPackage runs after delay(7500).
    val onConfirm = {
        vmPackage.packagePurchaseVisible = false
        vmPackage.confirmPackageVisible = true
        vmPackage.delay(7500) {
            // On success the balance is refetched using userID, or 0 when prefs is null, and
            // statusConfirmation is set to 1. On failure the message is only printed and the
            // confirmation dialog stays visible.
            vmPackage.buyPackage(onSuccess = {
                vmUser.getUserBalance(vmUser.prefs?.userID ?: 0)
                vmPackage.statusConfirmation = 1
            }) {
                println("Error on buy package $it")
            }
        }
    }
    // The modal shares vmDeposit with the payment-method load and the error toast. It receives
    // onConfirm as its continue action, and its dismiss action does nothing.
    WebViewBottomModal(vm = vmDeposit, onContinue = onConfirm, onDismiss = {}, false)
}
