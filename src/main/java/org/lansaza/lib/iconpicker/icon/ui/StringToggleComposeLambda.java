/*
 * Turns a (String, Boolean) call into a call to IconPickerUI.dispatchIconSelection, led by the
 * stored callback; arguments of any other type fail their casts.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StringToggleComposeLambda implements Function2 {
    public final Function1 callback;

    public StringToggleComposeLambda(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPickerUI.dispatchIconSelection(callback, (String) p1, (Boolean) p2);
    }
}
