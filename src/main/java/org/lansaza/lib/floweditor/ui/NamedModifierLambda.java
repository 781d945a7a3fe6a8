/*
 * Fixes a label, a modifier, a click action and two ints. Each invoke passes them with cast
 * composer and change arguments to FlowEditorUIKt.flowButton.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class NamedModifierLambda implements Function2 {
    public final String text;
    public final Modifier modifier;
    /**
     * Handed to the target as is; nothing in this class calls it.
     */
    public final Function0 onClick;
    public final int flags;
    /**
     * Both ints are positional; exchanging flags and defaults compiles but passes the wrong
     * values.
     */
    public final int defaults;

    public NamedModifierLambda(String text, Modifier modifier, Function0 onClick, int flags, int defaults) {
        this.text = text;
        this.modifier = modifier;
        this.onClick = onClick;
        this.flags = flags;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {

        return FlowEditorUIKt.flowButton(this.text, this.modifier, this.onClick, this.flags, this.defaults, (Composer) composer, ((Integer) changed));
    }
}
