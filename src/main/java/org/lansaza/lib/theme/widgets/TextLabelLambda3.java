/*
 * Keeps one text. When invoked with m7_2, Composer and Integer values, it forwards the text
 * followed by those three to ThemeDialogsKt.singleChoiceButton$lambda$0 and returns the result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.m7_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class TextLabelLambda3 implements Function3 {
    public final String text;

    public TextLabelLambda3(String text) {
        this.text = text;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return ThemeDialogsKt.singleChoiceButton$lambda$0(this.text, (m7_2) obj, (Composer) obj2, (Integer) obj3);
    }
}
