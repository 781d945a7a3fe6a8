package org.lansaza.lib.extensions

/**
 * High level Unicode text segment classification.
 */
enum class UnicodeTextType {
    /**
     * Declaration order fixes each constant's ordinal.
     */
    LATIN,
    NUMBER,
    ARABIC,
    CYRILLIC,
    GREEK,
    HIRAGANA,
    KATAKANA,
    CJK
}
