package org.lansaza.lib.options

import org.lansaza.lib.utils.EnumLocalizer

/**
 * When the values of global variables are saved and restored: never, only those that changed,
 * or always
 */
enum class GlobalPersistenceMode : EnumLocalizer {
    NEVER,
    IF_CHANGED,
    ALWAYS
}
