/*
 * Captures a modifier, a title, a click action and two ints, then forwards all of them, followed
 * by the two call arguments, to IconPackPickerUI.recomposeError.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.runtime.i0_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TitledComposeLambda implements Function2 {
    public final int flags;
    public final Function0 onClick;
    public final androidx.compose.ui.d0_2 modifier;
    public final int style;
    public final String title;

    /**
     * Flags comes before style here and in the forwarding call; both are int, so swapping them
     * would compile and pass each in the other's slot.
     */
    public TitledComposeLambda(androidx.compose.ui.d0_2 modifier, String title, Function0 onClick, int flags, int style) {
        this.modifier = modifier;
        this.title = title;
        this.onClick = onClick;
        this.flags = flags;
        this.style = style;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPackPickerUI.recomposeError(this.modifier, this.title, this.onClick, this.flags, this.style, (i0_2) p1, (Integer) p2);
    }
}
