/*
 * Binds one l4_2 value to ComposeWidgetActions.composeStateContent; each call supplies an i0_2 and
 * an Integer, which is unboxed, so a null second argument throws NullPointerException.
 */
package org.lansaza.lib.editor.preview.widget;

import androidx.compose.runtime.i0_2;
import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function2;

public final class StateComposerInvoker implements Function2 {
    public final l4_2 state;

    public StateComposerInvoker(l4_2 state) {
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ComposeWidgetActions.composeStateContent(this.state, (i0_2) obj, ((Integer) obj2).intValue());
    }
}
