/*
 * Stores the modifier, text, u4_2 style and three int flag words of a toolbar call. A later
 * two-argument call passes them, plus the Composer and the new change flags, to
 * MicroToolbarKt.showMicroToolbar.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.d0_2;
import androidx.compose.ui.text.u4_2;

import kotlin.jvm.functions.Function2;

public final class TextFieldLambda4 implements Function2 {
    public final int changed;
    public final int changed1;
    public final int defaults;
    public final u4_2 textStyle;
    public final d0_2 modifier;
    public final String text;

    public TextFieldLambda4(d0_2 modifier, String text, u4_2 textStyle, int changed, int changed1, int defaults) {
        this.modifier = modifier;
        this.text = text;
        this.textStyle = textStyle;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changedFlags) {
        // The changed, changed1 and defaults values are passed on as captured. Only the last two
        // arguments come from this call.
        return MicroToolbarKt.showMicroToolbar(this.modifier, this.text, this.textStyle, this.changed, this.changed1, this.defaults, (Composer) composer, ((Integer) changedFlags).intValue());
    }
}
