package org.lansaza.lib.preset.validation

/**
 * How much a requirement matters: a critical one can't be ignored, a low one starts out ignored
 * on the requirement screen.
 */
enum class ValidationPriority {
    CRITICAL,
    HIGH,
    MEDIUM,
    LOW,
}
