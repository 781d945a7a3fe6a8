/*
 * Stores an onAction callback and, for each FontPickerEvent passed to invoke, returns
 * FontPickerUiKt.itemAction applied to the callback and that event.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;

public final class ItemActionLambda implements Function1 {
    public final Function1 onAction;

    public ItemActionLambda(Function1 onAction) {
        this.onAction = onAction;
    }

    @Override
    public final Object invoke(Object event) {
        return FontPickerUiKt.itemAction(this.onAction, (FontPickerEvent) event);
    }
}
