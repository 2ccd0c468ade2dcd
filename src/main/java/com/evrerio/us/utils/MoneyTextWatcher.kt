/*
 * All the work happens in afterTextChanged. It reduces the text to digits and one dot, rebuilds
 * the grouped form, computes the value, writes the text back only when it differs, and then
 * reports the value through onValue.
 */
package com.evrerio.us.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps [editText] formatted as a money amount ("1,234.50") while typing and reports its value.
 * Withdrawals take cents as typed (up to two digits); deposits are whole amounts shown with ".00".
 */
class MoneyTextWatcher(
    private val editText: EditText,
    private val isWithdraw: Boolean,
    private val onValue: (Double) -> Unit
) : TextWatcher {

    /**
     * This is set while setText runs, so the afterTextChanged call that setText triggers returns
     * at once.
     */
    private var formatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (formatting || s == null) return
        val text = s.toString()
        val raw = plainNumber(text)
        val dot = raw.indexOf('.')
        // Leading zeros are dropped. For a withdrawal, "0.5" gives integer digits "", which
        // group() turns back into "0", so the text reads "0.5" and the value is 0.5.
        val integerDigits = (if (dot >= 0) raw.substring(0, dot) else raw).trimStart('0')
        val decimals = if (dot >= 0) raw.substring(dot + 1).take(2) else null
        val formatted = when {
            raw.isEmpty() -> ""
            isWithdraw -> group(integerDigits) + (decimals?.let { ".$it" } ?: "")
            else -> group(integerDigits) + ".00"
        }
        val value = when {
            raw.isEmpty() -> 0.0
            isWithdraw -> "${integerDigits.ifEmpty { "0" }}.${decimals.orEmpty().ifEmpty { "0" }}".toDouble()
            else -> integerDigits.ifEmpty { "0" }.toDouble()
        }
        if (formatted != text) {
            // The cursor keeps its distance from the end, because commas are added or removed
            // before it. For a deposit, "1234" with the cursor at the end becomes "1,234.00" with
            // the cursor at the end.
            val fromEnd = text.length - editText.selectionEnd.coerceIn(0, text.length)
            formatting = true
            editText.setText(formatted)
            val length = editText.text?.length ?: 0
            editText.setSelection((length - fromEnd).coerceIn(0, length))
            formatting = false
        }
        onValue(value)
    }

    private fun plainNumber(text: String): String {
        val scientific = if (text.contains('E', ignoreCase = true)) {
            text.replace(",", "").toBigDecimalOrNull()?.toPlainString()
        } else {
            null
        }
        val kept = (scientific ?: text).filter { it.isDigit() || it == '.' }
        val dot = kept.indexOf('.')
        // Only the first dot is kept, so "1.2.3" becomes "1.23". Text containing an E is first
        // read as a BigDecimal, so "1E3" becomes "1000".
        return if (dot < 0) kept else kept.substring(0, dot + 1) + kept.substring(dot + 1).replace(".", "")
    }

    /**
     * Groups digits by threes from the right: "1234567" reversed is "7654321", chunked into "765",
     * "432" and "1", then joined and reversed back to "1,234,567".
     */
    private fun group(digits: String): String =
        if (digits.isEmpty()) "0" else digits.reversed().chunked(3).joinToString(",").reversed()
}
