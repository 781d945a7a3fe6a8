/*
 * Stores every argument of a text checkbox call: text, enabled flag, modifier, style, color,
 * change callback and two int flag words. A later two-argument call passes them all to
 * TextCheckBoxKt.textCheckBoxEntry, together with the supplied Composer and change flags, and
 * returns the result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.d0_2;
import androidx.compose.ui.text.u4_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LabeledControlLambda implements Function2 {
    public final int changed;
    public final int defaults;
    public final long color;
    public final boolean enabled;
    public final d0_2 modifier;
    public final Function1 onCheckedChange;
    public final u4_2 textStyle;
    public final String text;

    public LabeledControlLambda(String text, boolean enabled, d0_2 modifier, u4_2 textStyle, long color, Function1 onCheckedChange, int changed, int defaults) {
        this.text = text;
        this.enabled = enabled;
        this.modifier = modifier;
        this.textStyle = textStyle;
        this.color = color;
        this.onCheckedChange = onCheckedChange;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changedFlags) {
        // The stored changed and defaults ints are passed on exactly as captured. Only the last
        // two arguments come from this call: the Composer and the unboxed change flags.
        return TextCheckBoxKt.textCheckBoxEntry(this.text, this.enabled, this.modifier, this.textStyle, this.color, this.onCheckedChange, this.changed, this.defaults, (Composer) composer, ((Integer) changedFlags).intValue());
    }
}
