/*
 * Builds the wallet screen as one composable: a gradient header with a back icon, an inflated
 * view-binding layout showing balances and a collapsible transaction history, a location error
 * pinned to the bottom, and an optional withdrawable-balance dialog. The binding block reads
 * values from HomeActivityViewModel and prefs, wires the click listeners, and fills the history
 * ComposeView when TransactionViewModel returns its list. Three effects run the loaders on entry,
 * rerun loaders whenever transactionReceived changes, and reset the history paging state when the
 * composable leaves composition.
 */
package com.evrerio.us.ui.wallet

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evrerio.us.core.R as CoreR
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.core.utils.toDecimalFormat
import com.evrerio.us.legacy.R
import com.evrerio.us.legacy.databinding.ActivityWalletInfoBinding
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.ShowErrorLocation
import com.evrerio.us.ui.home.extensions.DEPOSIT_SUCCESS
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.parlay.NotSoFastDialog
import com.evrerio.us.ui.resources.headerGradient
import com.evrerio.us.utils.AdjustTrack
import com.evrerio.us.viewModels.DepositViewModel
import com.evrerio.us.viewModels.InAppPopupViewModel
import com.evrerio.us.viewModels.LocationViewModel
import com.evrerio.us.viewModels.TransactionViewModel
import com.evrerio.us.viewModels.UserProfileViewModel
import com.evrerio.us.viewModels.getRecentPaymentMethods
import com.evrerio.us.viewModels.home.HomeActivityViewModel

/**
 * Takes no parameters; all of its state comes from the view models returned by getVM, so the
 * screen's data and flags live outside this function.
 */
@Composable
fun Wallet() {
    val viewModel = getVM<UserProfileViewModel>()
    val context = LocalContext.current
    val homeViewModel = getVM<HomeActivityViewModel>()
    val depositVM = getVM<DepositViewModel>()
    val transactionViewModel = getVM<TransactionViewModel>()
    val locationViewModel = getVM<LocationViewModel>()
    // A plain local rather than a remembered value, so it starts as null on every composition and
    // is set only inside the binding update block; the transactionReceived effect therefore reads
    // it only through safe calls.
    var binding: ActivityWalletInfoBinding? = null
    Column {
        ConstraintLayout(Modifier.background(headerGradient).height(60.dp).fillMaxWidth()) {
            val (backBtn, title) = createRefs()
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                modifier = Modifier.constrainAs(backBtn, backIconConstraints).clickableOnce { backIconClick(context) },
                tint = Color.White,
                contentDescription = "",
            )
            Text(
                text = "Wallet",
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = TextStyle(
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = montserrat
                ),
                modifier = Modifier.constrainAs(title, titleConstraints)
            )
        }
        Box(
            contentAlignment = Alignment.BottomCenter // Align the error text to the bottom
        ) {
            // The layout is inflated once, but this update lambda can run again on recomposition,
            // so the texts and every click listener below are reassigned each time it runs.
            AndroidViewBinding(ActivityWalletInfoBinding::inflate) {
                binding = this
                homeViewModel.apply {
                    val amount = userAmountBalance.toString()
                    walletAmount.text = if (amount.isEmpty()) "" else amount.toDouble().toDecimalFormat()
                    bonusAmount.text = userEntryTickets.toString()
                    // If prefs or withdrawAmount is null the whole chain yields null, and the
                    // TextView then shows no text.
                    withdrawBalanceValue.text = prefs?.withdrawAmount?.toString()?.let {
                        if (it.isEmpty()) "" else it.toDouble().toDecimalFormat()
                    }
                    ivIcon.setOnClickListener {
                        trackFirebaseEvent("wallet_withdrawablebalance_tapped", null)
                        viewModel.showWithdrawAlert = true
                    }
                    cardDeposit.setOnClickListener {
                        trackFirebaseEvent("wallet_deposit_tapped", null)
                        // Disabling the card before navigating stops a quick second tap from
                        // opening the deposit route twice; this function never sets it back to
                        // enabled.
                        cardDeposit.isEnabled = false
                        context.navigate(Route.DEPOSIT.route)
                    }
                    cardWithdraw.setOnClickListener {
                        trackFirebaseEvent("wallet_withdrawal_tapped", null)
                        cardWithdraw.isEnabled = false
                        context.navigate(Route.WITHDRAW.route)
                    }

                    rlTransactionHeader.setOnClickListener {
                        // INVISIBLE rather than GONE keeps the list's space reserved, and the
                        // check in the transactionReceived effect depends on INVISIBLE specifically.
                        transactionCompose.visibility = if (transactionCompose.visibility == View.VISIBLE) {
                            dropDownImg.setImageResource(R.drawable.ic_down_arrow)
                            View.INVISIBLE
                        } else {
                            trackFirebaseEvent("wallet_transactionhistory_viewed", null)
                            dropDownImg.setImageResource(R.drawable.ic_transaction_up)
                            View.VISIBLE
                        }
                    }
                    // The callback's list decides only the arrow tint: purple when it has entries,
                    // the drop-down colour when empty, applied with MULTIPLY so the tint blends
                    // with the icon's own pixels. The history content is set on every call.
                    transactionViewModel.getTransactionHistory {
                        transactionCompose.apply {
                            // With this strategy the nested composition is kept until the view
                            // tree's lifecycle is destroyed, not when the view detaches from the
                            // window.
                            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                            setContent {
                                TransactionHistoryCompose()
                            }
                        }
                        if (it.isNotEmpty()) {
                            dropDownImg.setColorFilter(
                                ContextCompat.getColor(
                                    context,
                                    R.color.colorPurple
                                ), PorterDuff.Mode.MULTIPLY
                            )
                        } else {
                            dropDownImg.setColorFilter(
                                ContextCompat.getColor(
                                    context,
                                    R.color.colorDropDown
                                ), PorterDuff.Mode.MULTIPLY
                            )
                        }
                    }
                }
            }
            Column(
                modifier = Modifier.padding(bottom = 10.dp) // Add padding for spacing
            ) {
                ShowErrorLocation()
            }
        }
        // The ivIcon listener sets this flag; both confirm and dismiss clear it, so the dialog
        // closes either way.
        if (viewModel.showWithdrawAlert) {
            NotSoFastDialog(
                heading = stringResource(CoreR.string.withdrawable_balance),
                text = stringResource(CoreR.string.if_your_withdrawable),
                errorMessage = "",
                buttonText = stringResource(CoreR.string.ok),
                onConfirm = { viewModel.showWithdrawAlert = false },
                onDismiss = { viewModel.showWithdrawAlert = false },
                isCancelable = true
            )
        }
    }

    // Keyed on a constant, so it runs once each time Wallet enters composition. A missing prefs
    // falls back to user ID 0, and prefs.userBalance is then copied into userAmountBalance, which
    // the binding block shows as the wallet amount.
    LaunchedEffect(true) {
        viewModel.getUserBalance(transactionViewModel.prefs?.userID ?: 0)
        transactionViewModel.prefs?.let {
            homeViewModel.userAmountBalance = it.userBalance
        }
        depositVM.getRecentPaymentMethods(false, false)
        // Sends a fixed Adjust event on each entry to the screen.
        AdjustTrack.trackEvent("3kmcpu")
    }

    // Keyed on the view-model instance, so it reruns only if getVM hands back a different
    // TransactionViewModel; it hides the location-not-allowed dialog and sets the shared popup
    // slug for this screen.
    LaunchedEffect(key1 = transactionViewModel) {
        locationViewModel.showLocationNotAllowedDialog = false
        InAppPopupViewModel.slug = "wallet__enter"
    }

    // Runs on first composition as well as whenever transactionReceived changes; the deposit_success
    // event is sent only when transactionReceived is set, not when the screen opens.
    LaunchedEffect(key1 = transactionViewModel.transactionReceived) {
        if (transactionViewModel.transactionReceived) {
            depositVM.trackFirebaseEvent(DEPOSIT_SUCCESS, Bundle().apply {
                putDouble("amount", depositVM.amountDW)
            })
        }
        // These loaders run on every key change, including the first composition, whether or not
        // transactionReceived is true.
        viewModel.getUserBalance(viewModel.prefs?.userID ?: 0)
        depositVM.getPaymentMethods(false)
        // The empty callback means the binding's callback, which sets the content and arrow tint,
        // is not run again from here.
        transactionViewModel.getTransactionHistory { }

        // Expands the history only when it is collapsed and transactionReceived is true; clicking
        // reuses the header listener so the arrow icon and tracking event stay in step.
        if (binding?.transactionCompose?.visibility == View.INVISIBLE && transactionViewModel.transactionReceived) {
            binding?.rlTransactionHeader?.performClick()
        }
    }
    // Clearing history and resetting itemsLoaded to 0 on dispose makes the next visit load the
    // transaction list from the start instead of adding to the old entries.
    DisposableEffect(true) {
        onDispose {
            transactionViewModel.history.clear()
            transactionViewModel.itemsLoaded = 0
            locationViewModel.showLocationNotAllowedDialog = false
        }
    }
}
