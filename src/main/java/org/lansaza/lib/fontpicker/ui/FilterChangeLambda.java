/*
 * Pairs an onChange callback with a fixed category string; invoke receives two strings and hands
 * the callback, the category, then both strings to FontPickerUiKt.filterChange.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FilterChangeLambda implements Function2 {
    public final Function1 onChange;
    public final String category;

    public FilterChangeLambda(Function1 onChange, String category) {
        this.onChange = onChange;
        this.category = category;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Both arguments must be Strings or null, otherwise the casts throw ClassCastException.
        return FontPickerUiKt.filterChange(this.onChange, this.category, (String) first, (String) second);
    }
}
