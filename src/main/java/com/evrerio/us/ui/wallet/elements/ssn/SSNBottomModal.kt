/*
 * Collects a social security number in a modal bottom sheet driven entirely by DepositViewModel
 * fields. ssnVisible decides whether anything is composed. ssnValue holds the sanitised digits.
 * validSSN turns the error styling and message on and off. paddingPlaceSSN enlarges the bottom
 * spacer while the field has focus. Nothing in this composable hides the sheet after a successful
 * save; that call only goes to onSaved.
 */
package com.evrerio.us.ui.wallet.elements.ssn

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.barlowCondensedBold
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.fonts.montserratSemiBold
import com.evrerio.us.ui.components.sheets.InsetSeparator
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.pinkE9
import com.evrerio.us.viewModels.DepositViewModel

/** An SSN has nine digits. */
private const val SSN_LENGTH = 9

/**
 * Sheet asking for the social security number a withdrawal needs, shown while vm.ssnVisible. The
 * field keeps digits only (up to nine) in vm.ssnValue; Save runs [onSaved] with a full number and
 * marks the field invalid otherwise. Closing the sheet clears ssnVisible.
 */
@Composable
fun SSNBottomModal(vm: DepositViewModel, onSaved: () -> Unit) {
    // The early return comes before rememberModalBottomSheetState. So the sheet state is forgotten
    // while hidden, and each showing starts with a fresh state.
    if (!vm.ssnVisible) return
    // Passing true skips the partially expanded position, so the sheet opens fully expanded.
    val state = rememberModalBottomSheetState(true)

    // Dismissing also clears paddingPlaceSSN, so a later showing does not start with the 200 dp
    // spacer left from a focused field. ssnValue and validSSN keep their values.
    ModalBottomSheet(
        onDismissRequest = {
            vm.ssnVisible = false
            vm.paddingPlaceSSN = false
        },
        sheetState = state,
        shape = RoundedCornerShape(8.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "VERIFY YOUR IDENTITY",
                style = TextStyle(
                    color = black28,
                    fontSize = 24.sp,
                    fontFamily = barlowCondensedBold,
                    textAlign = TextAlign.Center
                )
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = "Withdrawals need your social security number for tax reporting.",
                style = TextStyle(
                    color = gray55,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
            Spacer(Modifier.height(16.dp))
            // Each edit is filtered before it is stored: typing "12-3a" stores "123", and
            // take(SSN_LENGTH) drops a tenth digit. Setting validSSN back to true removes any
            // error as soon as the user edits. onFocusChanged copies focus into paddingPlaceSSN.
            // The password transformation masks the digits on screen only, and the stored value
            // stays plain digits.
            OutlinedTextField(
                value = vm.ssnValue,
                onValueChange = { text ->
                    vm.ssnValue = text.filter { it.isDigit() }.take(SSN_LENGTH)
                    vm.validSSN = true
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("ssn_field")
                    .onFocusChanged { vm.paddingPlaceSSN = it.isFocused },
                label = { Text("SSN") },
                singleLine = true,
                isError = !vm.validSSN,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
            )
            // The message appears only after a failed save, because only the Save handler sets
            // validSSN to false.
            if (!vm.validSSN) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "Enter a valid 9-digit SSN",
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = pinkE9,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W600,
                        fontFamily = montserrat
                    )
                )
            }
            Spacer(Modifier.height(20.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .testTag("ssn_save")
                    .clickableOnce {
                        // Length is the only check. After filtering, any nine digits count as
                        // complete. Eight digits set validSSN to false instead of calling onSaved.
                        if (vm.ssnValue.length == SSN_LENGTH) onSaved() else vm.validSSN = false
                    },
                contentAlignment = Alignment.Center
            ) {
                // The active image and the dark label show at exactly nine digits, matching the
                // Save rule. The box stays tappable while it looks inactive, so a tap can still
                // raise the error.
                Image(
                    painter = painterResource(
                        id = if (vm.ssnValue.length == SSN_LENGTH) R.drawable.create_gold_btn
                        else R.drawable.continue_btn_inactive
                    ),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillBounds
                )
                Text(
                    text = "SAVE",
                    style = TextStyle(
                        color = if (vm.ssnValue.length == SSN_LENGTH) black28 else gray88,
                        fontSize = 15.sp,
                        fontFamily = montserratSemiBold
                    )
                )
            }
            // Room for the keyboard while the field has focus.
            Spacer(Modifier.height(if (vm.paddingPlaceSSN) 200.dp else 20.dp))
            InsetSeparator()
        }
    }
}
