package org.lansaza.lib.validation.model

/** Where a requirement stands on the requirement screen. */
enum class ValidationActionState {
    PENDING,
    IGNORED,
    FIXED,
}
