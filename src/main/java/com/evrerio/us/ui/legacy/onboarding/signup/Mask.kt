package com.evrerio.us.ui.legacy.onboarding.signup

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Input masks of the sign-up form: '#' in a mask stands for one digit. */
object Mask {

    /** The text without the mask characters, e.g. "(555) 123-4567" gives "5551234567". */
    fun replaceChars(s: String): String {
        return s.replace("(", "").replace(")", "").replace("-", "").replace("/", "")
            .replace(".", "").replace(" ", "")
    }

    /**
     * Formats what is typed into [editText] with [mask], e.g. "(###) ###-####": the digits fill
     * the '#' places and the other characters are put in between.
     */
    fun insert(mask: String, editText: EditText): TextWatcher {
        val watcher = object : TextWatcher {
            private var updating = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (updating) return
                // Anything left that is not a digit is dropped too, so pasted text keeps only its
                // digits.
                val digits = replaceChars(s.toString()).filter { it.isDigit() }
                val masked = StringBuilder()
                var i = 0
                for (m in mask) {
                    // Stops at the last digit, so trailing separators wait for the next digit:
                    // "555" gives "(555", not "(555) ". Digits beyond the mask's '#' places are
                    // dropped.
                    if (i >= digits.length) break
                    if (m == '#') {
                        masked.append(digits[i])
                        i++
                    } else {
                        masked.append(m)
                    }
                }
                // Already in shape: returning here avoids setText, which would move the cursor and
                // fire every listener again.
                if (masked.toString() == s.toString()) return
                // setText reenters afterTextChanged; the flag makes that nested call return at
                // once.
                updating = true
                editText.setText(masked.toString())
                editText.setSelection(masked.length)
                updating = false
            }
        }
        editText.addTextChangedListener(watcher)
        return watcher
    }
}
