/*
 * Stateless Function1 that casts its argument to IconItem and returns IconPickerUI.ignoreEvent's
 * result for it.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;

public final class KeyItemMapper implements Function1 {
    @Override
    public final Object invoke(Object p1) {
        return IconPickerUI.ignoreEvent((IconItem) p1);
    }
}
