/*
 * Stateless three-argument callback: it casts to dk, Composer and Integer, in that order, and
 * calls contentComposable with them.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.material.dk;

import kotlin.jvm.functions.Function3;

public final class ExportPanelA implements Function3 {

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        return PresetExportComposables.contentComposable((dk) p0, (androidx.compose.runtime.Composer) p1, (Integer) p2);
    }
}
