/*
 * Adapts a one-argument function into a two-argument callable that takes a Composer and a changed
 * value, and forwards all three to FontPickerUiKt.composableContent.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableFunctionLambda implements Function2 {
    public final Function1 $content;

    public ComposableFunctionLambda(Function1 content) {
        this.$content = content;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        // The casts throw ClassCastException if the arguments have other runtime types.
        return FontPickerUiKt.composableContent(this.$content, (Composer) composer, (Integer) changed);
    }
}
