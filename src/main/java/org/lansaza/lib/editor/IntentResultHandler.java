/*
 * Kotlin Function1 whose invoke casts its argument to an Intent and returns whatever
 * ModuleEditorFragment2.applyExportExtras gives for the captured owner fragment.
 */
package org.lansaza.lib.editor;

import android.content.Intent;

import kotlin.jvm.functions.Function1;

public final class IntentResultHandler implements Function1 {
    public final ModuleEditorFragment2 owner;

    public IntentResultHandler(ModuleEditorFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        return ModuleEditorFragment2.applyExportExtras(this.owner, (Intent)obj);
    }
}
