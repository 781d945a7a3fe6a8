/*
 * Wraps a no-argument callback so that each invoke runs
 * IconPickerUIKt.invokeRetryEntry$lambda$11$lambda$8$lambda$7 with that stored callback and
 * returns whatever it returns.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function0;

public final class IconBlockFunction implements Function0 {

    public IconBlockFunction(Function0 block0) {
        this.block = block0;
    }

    @Override
    public final Object invoke() {
        Object invokeRetryEntry$lambda$11$lambda$8$lambda$7;
        invokeRetryEntry$lambda$11$lambda$8$lambda$7 = IconPickerUIKt.invokeRetryEntry$lambda$11$lambda$8$lambda$7(this.block);
        return invokeRetryEntry$lambda$11$lambda$8$lambda$7;
    }

    public final Function0 block;
}
