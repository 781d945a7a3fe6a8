/*
 * Captures a list of fonts and, when invoked with a Composer and a changed value, renders it by
 * delegating to FontPickerUiKt.FontGroupList and returns its result.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class FontListLambda2 implements Function2 {
    public final List $fonts;

    public FontListLambda2(List fonts) {
        this.$fonts = fonts;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return FontPickerUiKt.FontGroupList(this.$fonts, (Composer) composer, (Integer) changed);
    }
}
