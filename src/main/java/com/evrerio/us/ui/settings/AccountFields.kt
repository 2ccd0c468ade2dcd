/*
 * Shared building blocks for the e-mail and password screens: a single-line outlined input, a
 * full-width save button, and one line per password rule. The screens keep the typed text
 * themselves and pass it in along with a change callback. Each field therefore shows only what its
 * caller stores. Test tags let UI tests find each field and the save button.
 */
package com.evrerio.us.ui.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.yellow45
import com.evrerio.us.utils.SAVE_BUTTON
import androidx.compose.foundation.background

/** A labelled field of the e-mail and password screens; [password] hides what is typed. */
@Composable
fun AccountField(
    value: String,
    label: String,
    tag: String,
    password: Boolean = false,
    onValueChange: (String) -> Unit
) {
    // The field is controlled: it shows [value], and typing only takes effect if the caller stores
    // what onValueChange receives. Any field that is not a password field gets the e-mail
    // keyboard.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(
            keyboardType = if (password) KeyboardType.Password else KeyboardType.Email
        ),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .testTag(tag)
    )
}

/**
 * The modifier order matters. The outer 16.dp padding is a margin outside the pill. The background
 * and tap area cover only the pill. The inner 14.dp vertical padding makes the pill taller around
 * the text. Every SaveButton carries the same SAVE_BUTTON test tag.
 */
@Composable
fun SaveButton(text: String, onClick: () -> Unit) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .testTag(SAVE_BUTTON)
            .background(yellow45, RoundedCornerShape(42.dp))
            .clickableOnce { onClick() }
            .padding(vertical = 14.dp),
        style = TextStyle(
            fontSize = 15.sp,
            fontFamily = montserrat,
            fontWeight = FontWeight(700),
            color = black28,
            textAlign = TextAlign.Center
        )
    )
}

/** One password rule, green once it is met. */
@Composable
fun PasswordRule(text: String, met: Boolean) {
    // The prefix and colour both follow [met]. For example, met = true with the text "8
    // characters" shows "✓ 8 characters" in the met colour, while met = false shows "• 8
    // characters" in gray.
    Text(
        text = (if (met) "✓ " else "• ") + text,
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 2.dp),
        style = TextStyle(
            fontSize = 12.sp,
            fontFamily = montserrat,
            color = if (met) Color(0xFF2E9E4F) else Color(0xFF888888)
        )
    )
}
