/*
 * Wraps a one-argument callback as a no-argument function that calls
 * IconPickerUIKt.closeEventEntry$lambda$4 with it and returns that result.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ItemsDelegateFunction implements Function0 {

    public ItemsDelegateFunction(Function1 block0) {
        this.block = block0;
    }

    @Override
    public final Object invoke() {
        Object closeEventEntry$lambda$4;
        closeEventEntry$lambda$4 = IconPickerUIKt.closeEventEntry$lambda$4(this.block);
        return closeEventEntry$lambda$4;
    }

    public final Function1 block;
}
