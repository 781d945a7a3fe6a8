/*
 * Two-argument function that unboxes its first argument to int and casts its second to String. It
 * passes both, with its captured l4_2, to SelectorPreviews.onSecondSelected.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class TitleTextLambda implements Function2 {
    public final androidx.compose.runtime.l4_2 a;

    public TitleTextLambda(androidx.compose.runtime.l4_2 mutableState) {
        this.a = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return SelectorPreviews.onSecondSelected(this.a, ((Integer) obj).intValue(), (String) obj2);
    }
}
