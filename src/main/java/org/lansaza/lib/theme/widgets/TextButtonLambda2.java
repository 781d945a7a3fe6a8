/*
 * Captures an onClick function and a text. When invoked with a Composer and an Integer, it
 * forwards all four to ThemeDialogsKt.singleChoiceListHeaderContent$lambda$0. onClick is only
 * stored and passed on, never called here.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TextButtonLambda2 implements Function2 {
    public final Function0 onClick;
    public final String text;

    public TextButtonLambda2(Function0 onClick, String text) {
        this.onClick = onClick;
        this.text = text;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ThemeDialogsKt.singleChoiceListHeaderContent$lambda$0(this.onClick, this.text, (Composer) obj, (Integer) obj2);
    }
}
