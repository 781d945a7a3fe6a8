/*
 * Mirrors ViewModelHolder: a static PresetExportViewModel-typed field plus that class's fully
 * qualified name as a string, under Dagger annotations.
 */
package org.lansaza.lib.editor.presetexport.ui;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class ViewModelRegistry {
    @KeepFieldType
    static PresetExportViewModel instance;
    public static String className = "org.lansaza.lib.editor.presetexport.ui.PresetExportViewModel";
}
