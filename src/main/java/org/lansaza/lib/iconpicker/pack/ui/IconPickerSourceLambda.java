/*
 * A no-argument function object that binds an event callback to one IconPackItem. Invoking it
 * returns IconPackPickerUI.dispatchFilterClear called with that callback and item.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IconPickerSourceLambda implements Function0 {
    public final Function1 onEvent;
    public final IconPackItem item;

    public IconPickerSourceLambda(Function1 onEvent, IconPackItem item) {
        this.onEvent = onEvent;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        return IconPackPickerUI.dispatchFilterClear(this.onEvent, this.item);
    }
}
