/*
 * Formats numbers with US separators whatever the device locale. For example, 1234.5 gives
 * "1,234.5" from toPoints and "1,234.50" from toDecimalFormat. For -1234.5, the dollar form gives
 * "-$1,234.50", with the sign before the dollar because the absolute value is formatted.
 */
package com.evrerio.us.core.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

private fun decimalFormat(pattern: String) = DecimalFormat(pattern, DecimalFormatSymbols(Locale.US))

fun Double.toPoints(): String = decimalFormat("#,##0.0#").format(this)

fun Double.toDecimalFormat(): String = decimalFormat("#,##0.00").format(this)

fun Double.toDecimalFormatDollar(): String {
    val amount = decimalFormat("#,##0.00").format(kotlin.math.abs(this))
    return if (this < 0) "-\$$amount" else "\$$amount"
}

fun Number.formatAsMoneyWithoutSign(): String {
    val value = toDouble()
    // Whole values drop the cents: 1500 gives "1,500", while 12.5 gives "12.50".
    return if (value % 1.0 == 0.0) decimalFormat("#,##0").format(value) else decimalFormat("#,##0.00").format(value)
}
