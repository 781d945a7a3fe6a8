/*
 * Clock format choices: AUTO, or a forced 24-hour or 12-hour format, localizable through
 * EnumLocalizer.
 */
package org.lansaza.lib.options

import org.lansaza.lib.utils.EnumLocalizer

enum class ClockMode : EnumLocalizer {
    AUTO,
    H24,
    H12;
}
