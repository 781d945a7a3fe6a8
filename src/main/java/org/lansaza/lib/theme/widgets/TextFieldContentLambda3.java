/*
 * Three-argument callback keeping one text. invoke casts its inputs to m7_2, Composer and Integer
 * and passes them, after the text, to ThemeDialogsKt.appAlertDialogConfirm$lambda$0.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.m7_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class TextFieldContentLambda3 implements Function3 {
    public final String text;

    public TextFieldContentLambda3(String text) {
        this.text = text;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return ThemeDialogsKt.appAlertDialogConfirm$lambda$0(this.text, (m7_2) obj, (Composer) obj2, (Integer) obj3);
    }
}
