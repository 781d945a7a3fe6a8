/*
 * Wraps a Function1 so that a String passed to invoke is routed, together with that callback,
 * through IconPickerUI.sendTextEventEntry.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;

public final class StringSelectionCallback implements Function1 {
    public final Function1 callback;

    public StringSelectionCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object p1) {
        return IconPickerUI.sendTextEventEntry(this.callback, (String) p1);
    }
}
