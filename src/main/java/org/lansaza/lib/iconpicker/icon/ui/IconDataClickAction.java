/*
 * Captures a callback and one IconData so that a later no-argument call can hand both to
 * IconPickerUI.sendNameEventEntry.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.lansaza.feature.icons.IconData;

public final class IconDataClickAction implements Function0 {
    public final Function1 callback;
    /**
     * Fixed at construction, so every invoke reports this same item.
     */
    public final IconData iconData;

    public IconDataClickAction(Function1 callback, IconData iconData) {
        this.callback = callback;
        this.iconData = iconData;
    }

    @Override
    public final Object invoke() {
        return IconPickerUI.sendNameEventEntry(this.callback, this.iconData);
    }
}
