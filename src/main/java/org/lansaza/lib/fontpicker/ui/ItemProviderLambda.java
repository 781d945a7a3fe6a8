/*
 * Stores a one-argument provider function and, each time it is invoked with no arguments, passes
 * it to FontPickerUiKt.itemProvider and returns the result.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ItemProviderLambda implements Function0 {
    public final Function1 $provider;

    public ItemProviderLambda(Function1 provider) {
        this.$provider = provider;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return FontPickerUiKt.itemProvider(this.$provider);
    }
}
