/*
 * Captures a Modifier, an event callback and two ints, and forwards each two-argument call to
 * PresetExportUIKt.topBarWrapper with them before the Composer and the unboxed Integer.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PresetExportModifierLambda implements Function2 {
    public final Modifier modifier;
    public final Function1 onEvent;
    public final int flags;
    public final int mask;

    public PresetExportModifierLambda(Modifier modifier, Function1 onEvent, int flags, int mask) {
        this.modifier = modifier;
        this.onEvent = onEvent;
        this.flags = flags;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The argument order must match topBarWrapper: modifier, callback, flags, mask, then the
        // call's own values.
        return PresetExportUIKt.topBarWrapper(this.modifier, this.onEvent, this.flags, this.mask, (Composer) obj, ((Integer) obj2).intValue());
    }
}
