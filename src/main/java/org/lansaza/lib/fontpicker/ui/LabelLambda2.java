/*
 * Pairs a captured formatter with each incoming label: invoke casts the argument to String and
 * returns FontPickerUiKt.labelFormat applied to both.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;

public final class LabelLambda2 implements Function1 {
    public final Function1 $formatter;

    public LabelLambda2(Function1 formatter) {
        this.$formatter = formatter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object label) {
        return FontPickerUiKt.labelFormat(this.$formatter, (String) label);
    }
}
