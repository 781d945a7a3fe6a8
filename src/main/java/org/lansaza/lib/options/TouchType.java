/*
 * Touch gestures an action can be bound to, with a localized label.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

public enum TouchType implements EnumLocalizer {
    SINGLE_TAP,
    DOUBLE_TAP,
    LONG_PRESS,
    SCROLL_END,
    TOUCH_DOWN,
    TOUCH_UP;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
