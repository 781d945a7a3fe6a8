package org.lansaza.lib.extensions

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import org.apache.commons.lang3.StringUtils

/**
 * Appends the given [whenTrue] string if the condition is met,
 * otherwise optionally appends [whenFalse].
 */
fun StringBuilder.appendIf(
    condition: Boolean,
    whenTrue: String?,
    whenFalse: String? = null
): StringBuilder {
    // A null whenTrue appends nothing but still takes the true branch, so whenFalse is not
    // appended.
    if (condition) append(whenTrue ?: "")
    else if (whenFalse != null) append(whenFalse)
    return this
}

/**
 * A disk-cache key for this text: its hex MD5 digest (only [a-f0-9])
 */
fun String.toCacheKey(): String = md5()

fun CharSequence.md5(): String {
    try {
        val md = MessageDigest.getInstance("MD5")
        val txt = this.toString()
        val array = md.digest(txt.toByteArray())
        val sb = StringBuffer()
        for (b in array) {
            // Masking with 0xFF turns the signed byte into 0..255 before hex formatting, so -1
            // becomes "ff" rather than "ffffffff".
            sb.append(String.format("%02x", b.toInt() and 0xFF))
        }
        return sb.toString()
    } catch (e1: NoSuchAlgorithmException) {
        // If MD5 is unavailable, the decimal String hashCode is returned instead of a hex digest.
        return this.toString().hashCode().toString()
    }
}


/**
 * Returns a CharSequence for start..end like [String.substring]
 */
fun CharSequence?.subSequenceSafe(start: Int, end: Int): CharSequence? {
    if (maxOf(0, start) >= end && (this?.length ?: 0) <= 0 || this == null) {
        return null
    }
    // End is clamped to 0..length and start to 0..end, so "abc".subSequenceSafe(-2, 10)
    // returns "abc".
    val endClamped = end.coerceIn(0, this.length)
    return this.subSequence(start.coerceIn(0, endClamped), endClamped)
}

/**
 * Filters the string to keep only ascii recognized characters.
 */
fun String?.filterAscii(toLowerCase: Boolean = false): String {
    if (this.isNullOrBlank()) {
        // Null becomes an empty string, while blank input is returned as is, untrimmed.
        return this ?: ""
    }
    val asciiString = StringBuilder()
    this.forEach {
        // Keeps codes 32 to 127, so tabs, newlines and all non-ASCII characters are dropped.
        if (it.code in 32..127) {
            asciiString.append(if (toLowerCase) Character.toLowerCase(it) else it)
        }
    }
    return asciiString.toString().trim()
}

/**
 * Detect the unicode block of the given string
 * @return Text type detected
 */
fun String.detectTextType() :UnicodeTextType {
    // The first character in a listed block decides the result, so "abcカ" returns KATAKANA.
    this.forEach {
        val unicode = Character.UnicodeBlock.of(it)
        when(unicode) {
            Character.UnicodeBlock.KATAKANA -> return UnicodeTextType.KATAKANA
            Character.UnicodeBlock.HIRAGANA -> return UnicodeTextType.HIRAGANA
            Character.UnicodeBlock.ARABIC -> return UnicodeTextType.ARABIC
            Character.UnicodeBlock.GREEK,
            Character.UnicodeBlock.GREEK_EXTENDED -> return UnicodeTextType.GREEK
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS -> return UnicodeTextType.CJK
            Character.UnicodeBlock.CYRILLIC,
            Character.UnicodeBlock.CYRILLIC_EXTENDED_A,
            Character.UnicodeBlock.CYRILLIC_EXTENDED_B,
            Character.UnicodeBlock.CYRILLIC_SUPPLEMENTARY -> return UnicodeTextType.CYRILLIC
            else -> {}
        }
    }
    // Only when no character falls in a listed block is the whole string checked as numeric.
    return if (StringUtils.isNumeric(this)) UnicodeTextType.NUMBER else UnicodeTextType.LATIN
}

/**
 * Appends the given [value] if it is not null and not empty.
 */
fun StringBuilder.appendNonEmpty(value: String?) {
    if (!value.isNullOrEmpty())
        append(value)
}

/**
 * Returns `null` if the string is blank; otherwise, returns the string itself.
 *
 * @receiver The string to check.
 * @return The string if it is not blank; `null` otherwise.
 */
fun String?.nullIfBlank(): String? {
    return if (this.isNullOrBlank()) {
        null
    } else {
        this
    }
}

/**
 * Null for a null or empty string, the string itself otherwise
 */
fun String?.nullIfEmpty(): String? = if (this.isNullOrEmpty()) null else this

/**
 * A random id of [length] letters and digits after [prefix], e.g. randomId(10, "text") gives
 * "textq3Jx0LmZ8a". Module ids are made this way so that modules from different presets don't clash.
 */
fun randomId(length: Int, prefix: String = ""): String {
    val chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    val random = java.security.SecureRandom()
    return prefix + String(CharArray(length) { chars[random.nextInt(chars.length)] })
}

/**
 * The key a flow is stored under: its id without surrounding blanks, null for a blank id.
 */
fun toFlowKey(id: String?): String? = id?.trim()?.takeIf { it.isNotEmpty() }

/** Lower case, each run of characters other than letters and digits made one '_' (an id part). */
fun String.normalize(): String =
    lowercase(java.util.Locale.ROOT).replace(Regex("[^a-z0-9]+"), "_").trim('_')
