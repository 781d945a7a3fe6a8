/*
 * Routes each incoming event, together with the captured mapper, through
 * FontPickerUiKt.FontPickerEventHandler; an argument that is not a FontPickerEvent fails the cast.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;

public final class ScopeSelectLambda implements Function1 {
    public final Function1 $mapper;

    public ScopeSelectLambda(Function1 mapper) {
        this.$mapper = mapper;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object event) {
        return FontPickerUiKt.FontPickerEventHandler(this.$mapper, (FontPickerEvent) event);
    }
}
