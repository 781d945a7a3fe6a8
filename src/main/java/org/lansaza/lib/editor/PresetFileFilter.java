/*
 * Filename filter that accepts exactly the entries EditorBackups recognises as preset files.
 */
package org.lansaza.lib.editor;

import java.io.File;
import java.io.FilenameFilter;

public final class PresetFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File file, String filename) {
        return EditorBackups.isPresetFile(file, filename);
    }
}
