/*
 * Parses server date strings into Date values and formats them for display. parseServerDate
 * normalizes the text and tries each pattern through parse, which turns any failure into null; the
 * public formatters then print in the device's default time zone with US month names.
 */
package com.evrerio.us.core.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Longest pattern first, because SimpleDateFormat.parse may stop before the end of the text: if
 * the minute-only pattern came first, "2024-03-09T19:30:00-05:00" would match it as 19:30 UTC and
 * lose its seconds and offset.
 */
private val serverDateTimePatterns = listOf(
    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
    "yyyy-MM-dd'T'HH:mm:ssXXX",
    "yyyy-MM-dd'T'HH:mm:ss.SSS",
    "yyyy-MM-dd'T'HH:mm:ss",
    "yyyy-MM-dd'T'HH:mm"
)

/**
 * Parses an ISO-8601 server date ("2024-03-09T19:30:00Z", "2024-03-09T19:30:00.123456-05:00",
 * "2024-03-09"); date-times without an offset are taken as UTC.
 */
private fun parseServerDate(value: String?): Date? {
    val text = value?.trim()?.replace(' ', 'T') ?: return null
    if (text.isEmpty()) return null
    if (!text.contains('T')) return parse(text, "yyyy-MM-dd", TimeZone.getDefault())
    // Cuts a longer fraction to milliseconds (".123456" becomes ".123") and puts a colon into a
    // trailing bare offset ("-0500" becomes "-05:00"), so the XXX patterns can read it.
    val normalized = text
        .replace(Regex("(\\.\\d{3})\\d+"), "$1")
        .replace(Regex("([+-]\\d{2})(\\d{2})$"), "$1:$2")
    return serverDateTimePatterns.firstNotNullOfOrNull { parse(normalized, it, TimeZone.getTimeZone("UTC")) }
}

private fun parse(text: String, pattern: String, timeZone: TimeZone): Date? = try {
    SimpleDateFormat(pattern, Locale.US).apply {
        isLenient = false
        this.timeZone = timeZone
    }.parse(text)
} catch (e: ParseException) {
    null
} catch (e: IllegalArgumentException) {
    null
}

fun String.transactionDate(): String? =
    parseServerDate(this)?.let { SimpleDateFormat("MMM d, yyyy", Locale.US).format(it) }

fun getScheduledDate(scheduled: String?): String =
    parseServerDate(scheduled)?.let { SimpleDateFormat("MMM d, h:mm a", Locale.US).format(it) } ?: ""
