/*
 * Stores one int and, on each invoke, forwards it with the cast Composer and Integer to
 * InputTextField.errorPreviewEntry$lambda$0, returning that method's result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class TextStyleIntLambda2 implements Function2 {
    public final int changed;

    public TextStyleIntLambda2(int changed) {
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return InputTextField.errorPreviewEntry$lambda$0(this.changed, (Composer) obj, (Integer) obj2);
    }
}
