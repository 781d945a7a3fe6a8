package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function2;

/**
 * Stateless; passes Composer then Integer to topBarTitle, and other types throw
 * ClassCastException.
 */
public final class ExportPanelC implements Function2 {

    @Override
    public final Object invoke(Object p0, Object p1) {
        return PresetExportComposables.INSTANCE.getTopBarTitle().invoke((androidx.compose.runtime.Composer) p0, (Integer) p1);
    }
}
