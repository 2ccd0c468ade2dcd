/*
 * Embeds the legacy amount-entry XML layout in Compose and connects its EditText to
 * DepositViewModel for either a deposit or a withdrawal. Each update pass hands the field to the
 * view model, sets a length cap, installs focus, click and touch listeners, colours the text
 * against the minimum, attaches a MoneyTextWatcher at most once per view model, may rewrite the
 * text from amountDW, and then requests focus. Watcher callbacks write the parsed amount back to
 * vm.amountDW and clear vm.errorMessage, so the view model holds the amount and the field mirrors
 * it.
 */
package com.evrerio.us.ui.wallet.elements

import android.text.InputFilter
import android.view.MotionEvent
import android.view.View
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.core.content.ContextCompat
import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.legacy.R
import com.evrerio.us.legacy.databinding.AmountWalletBinding
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.utils.MoneyTextWatcher
import com.evrerio.us.viewModels.DepositViewModel
import kotlinx.coroutines.launch

/**
 * These values are only compared against transactionType inside the listeners to choose deposit or
 * withdraw behaviour.
 */
const val DEPOSIT_TRANSACTION_TYPE = "deposit"
const val WITHDRAW_TRANSACTION_TYPE = "withdraw"

@Composable
fun WalletEditText(isWithdraw: Boolean = false, scrollState: ScrollState) {
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    // The listeners read and write this view model's amountDW, minDW, errorMessage, isWatcherAdded
    // and countTextWallet.
    val vm: DepositViewModel = getVM(DepositViewModel::class.java)
    // shouldSetText is remembered, so a cleared withdraw amount stays cleared on a new pass;
    // savedText lives only for one composition pass.
    var shouldSetText by remember { mutableStateOf(true) }

    var savedText: String = ""

    AndroidViewBinding(
        factory = AmountWalletBinding::inflate,
        onReset = {
            println("on reset")
        },
        onRelease = { println("on release ") },
        update = {
            vm.auxEditText = amountValueText

            if (isWithdraw) {
                // LengthFilter counts every character in the field, so withdrawals allow 14
                // characters and deposits allow 10.
                amountValueText.filters = arrayOf(InputFilter.LengthFilter(14))
            } else {
                amountValueText.filters = arrayOf(InputFilter.LengthFilter(10))
            }

            val transactionType: String = if (isWithdraw) WITHDRAW_TRANSACTION_TYPE else DEPOSIT_TRANSACTION_TYPE
            val belowMinimumColor: Int = ContextCompat.getColor(context, R.color.colorViewLightGrey)
            val defaultColor: Int = ContextCompat.getColor(context, com.evrerio.us.R.color.black)

            amountValueText.setOnFocusChangeListener { view, isFocused ->
                if (isFocused && transactionType == DEPOSIT_TRANSACTION_TYPE) {
                    // On deposit focus the cursor goes three characters before the end. For
                    // example, "12.50" (length 5) puts the cursor at index 2.
                    if ((amountValueText.text?.length ?: 0) > 3) {
                        amountValueText.setSelection(amountValueText.text.length - 3)
                    }

                    savedText = amountValueText.text.toString()
                    vm.delay(579) {
                        coroutineScope.launch {
                            // The first focus only bumps the counter, and every later focus
                            // scrolls to the bottom. scrollTo suspends, so it runs inside the
                            // launched coroutine.
                            if (vm.countTextWallet > 0) {

                                scrollState.scrollTo(scrollState.maxValue)

                            }
                            vm.countTextWallet += 1
                        }
                    }
                } else if ((isFocused) && (transactionType == WITHDRAW_TRANSACTION_TYPE)) {

                    savedText = amountValueText.text.toString()
                    vm.delay(600) {
                        coroutineScope.launch {
                        }

                    }
                }
            }
            if (vm.amountDW >= vm.minDW) {
                amountValueText.setTextColor(defaultColor)
            } else {
                amountValueText.setTextColor(belowMinimumColor)
            }

            amountValueText.setOnClickListener { view ->
                if (transactionType == DEPOSIT_TRANSACTION_TYPE) {
                    val length = amountValueText.text?.length ?: 0
                    if (length > 3) {
                        // With more than three characters, a click moves the cursor to the end and
                        // makes the field non-focusable.
                        amountValueText.setSelection(length)
                        amountValueText.isFocusable = false
                    }


                } else if (transactionType == WITHDRAW_TRANSACTION_TYPE) {
                    amountValueText.text?.let { s ->
                        amountValueText.setSelection(s.length)
                    }
                }
            }
            amountValueText.setOnTouchListener { view: View, motionEvent: MotionEvent ->
                amountValueText.setSelection(amountValueText.selectionEnd)
                (context as WannaAbstractActivity).showKeyboard(amountValueText)
                view.requestFocus()

            }
            if (transactionType == WITHDRAW_TRANSACTION_TYPE) {
                // update runs on every recomposition, so this view-model flag is what keeps the
                // field from stacking a new watcher on each pass.
                if (!vm.isWatcherAdded) {
                    amountValueText.addTextChangedListener(MoneyTextWatcher(amountValueText, true) {
                        if ((vm.errorMessage.length) > 0) {
                            vm.errorMessage = ""
                        }
                        // A zero amount turns shouldSetText off, which stops the setText below
                        // from refilling the field.
                        if (it == 0.0) {
                            shouldSetText = false
                        }
                        vm.amountDW = it
                    })
                    vm.isWatcherAdded = true
                }
            } else {
                if (!vm.isWatcherAdded) {
                    amountValueText.addTextChangedListener(MoneyTextWatcher(amountValueText, false) {
                        vm.amountDW = it
                        if ((vm.errorMessage.length) > 0) {
                            vm.errorMessage = ""
                        }
                    })
                    vm.isWatcherAdded = true
                }
            }

            if (shouldSetText) {
                // This writes Double.toString, so 12.5 becomes "12.5". setText fires the attached
                // watcher again with that string.
                amountValueText.setText(vm.amountDW.toString())
            }

            amountValueText.requestFocus()

        }
    )
}
