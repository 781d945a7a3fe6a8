/*
 * Lists how a global switch is driven: MANUAL_TIMER is the only mode with a timer, MANUAL_FORMULA
 * the only one that accepts an expression, and plain MANUAL has neither.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum GlobalSwitchMode implements EnumLocalizer {
    MANUAL,
    MANUAL_TIMER,
    MANUAL_FORMULA;

    public boolean hasTimer() {
        return this == MANUAL_TIMER;
    }

    public boolean expressionSupported() {
        return this == MANUAL_FORMULA;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
