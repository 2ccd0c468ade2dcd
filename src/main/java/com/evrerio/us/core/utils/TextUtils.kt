/*
 * Small text helpers: flattening a possibly null Bundle into a map, where null gives an empty map,
 * spotting emoji-like code points, and detecting blank input.
 */
package com.evrerio.us.core.utils

import android.os.Bundle

@Suppress("DEPRECATION")
fun Bundle?.toMap(): Map<String, Any?> =
    this?.keySet()?.associateWith { get(it) } ?: emptyMap()

/**
 * Steps by code point, not by char, so an emoji stored as a surrogate pair is tested as one value;
 * an empty string returns false.
 */
fun containsEmoji(text: String): Boolean {
    var index = 0
    while (index < text.length) {
        val codePoint = text.codePointAt(index)
        if (codePoint.isEmojiCodePoint()) return true
        index += Character.charCount(codePoint)
    }
    return false
}

private fun Int.isEmojiCodePoint(): Boolean =
    this in 0x1F000..0x1FAFF ||
        this in 0x2600..0x27BF ||
        this in 0x2B00..0x2BFF ||
        this in 0x2300..0x23FF ||
        this in 0xFE00..0xFE0F ||
        this == 0x200D ||
        this == 0x20E3 ||
        this == 0x00A9 ||
        this == 0x00AE

/**
 * True for empty text and for text made only of whitespace such as spaces or line breaks.
 */
fun String.checkSpacesBreakLines(): Boolean = isBlank()
