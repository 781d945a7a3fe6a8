/*
 * Holds a no-argument function and, when invoked, hands it to FontPickerUiKt.enabledContent and
 * returns whatever that call returns.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function0;

public final class EnabledLambda implements Function0 {
    public final Function0 $enabled;

    public EnabledLambda(Function0 enabled) {
        this.$enabled = enabled;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return FontPickerUiKt.enabledContent(this.$enabled);
    }
}
