/*
 * Lists what a click can trigger: nothing, the editor, a switch toggle or an app launch, each
 * labeled through EnumUtils.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum ClickAction implements EnumLocalizer {
    NONE,
    OPEN_EDITOR,
    TOGGLE_SWITCH,
    LAUNCH_APP;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
