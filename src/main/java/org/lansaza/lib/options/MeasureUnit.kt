/*
 * Measurement unit choices: AUTO, or a forced metric or imperial system, localizable through
 * EnumLocalizer.
 */
package org.lansaza.lib.options

import org.lansaza.lib.utils.EnumLocalizer

enum class MeasureUnit: EnumLocalizer {
    AUTO,
    METRIC,
    IMPERIAL;
}
