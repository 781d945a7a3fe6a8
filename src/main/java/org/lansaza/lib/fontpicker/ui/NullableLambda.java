/*
 * Holds a no-argument function and, when invoked, passes it to FontPickerUiKt.nullableContent and
 * returns that call's result unchanged.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function0;

public final class NullableLambda implements Function0 {
    public final Function0 $content;

    public NullableLambda(Function0 content) {
        this.$content = content;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return FontPickerUiKt.nullableContent(this.$content);
    }
}
