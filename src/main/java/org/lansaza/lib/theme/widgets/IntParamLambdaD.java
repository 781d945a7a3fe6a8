/*
 * Holds one int from its constructor and passes it, with the invoking Composer and unboxed
 * Integer, to ThemeDialogsKt.previewSingleChoiceDialogScope.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class IntParamLambdaD implements Function2 {
    public final int a;

    public IntParamLambdaD(int i) {
        this.a = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ThemeDialogsKt.previewSingleChoiceDialogScope(this.a, (androidx.compose.runtime.Composer) obj, ((Integer) obj2).intValue());
    }
}
