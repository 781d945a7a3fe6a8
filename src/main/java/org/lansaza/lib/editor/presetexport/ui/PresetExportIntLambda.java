/*
 * Stores one int and forwards each two-argument call to PresetExportUIKt.overwriteDialogWrapper,
 * passing that int before the Composer and the unboxed Integer.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class PresetExportIntLambda implements Function2 {
    public final int flags;

    public PresetExportIntLambda(int flags) {
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return PresetExportUIKt.overwriteDialogWrapper(this.flags, (Composer) obj, ((Integer) obj2).intValue());
    }
}
