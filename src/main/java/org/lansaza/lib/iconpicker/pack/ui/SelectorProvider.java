/*
 * No-argument adapter that passes the stored Function1 to IconPackPickerUI.emitBackEvent each time
 * it is invoked and returns the result.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SelectorProvider implements Function0 {
    public final Function1 selector;

    public SelectorProvider(Function1 selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        return IconPackPickerUI.emitBackEvent(this.selector);
    }
}
