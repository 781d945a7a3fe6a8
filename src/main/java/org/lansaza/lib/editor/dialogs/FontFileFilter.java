/*
 * Stateless singleton filter that accepts file names ending in ".ttf" or ".otf" in any letter
 * case. Null names are rejected.
 */
package org.lansaza.lib.editor.dialogs;

import org.lansaza.lib.KFile;

/**
 * Accepts TrueType and OpenType font files.
 */
public final class FontFileFilter implements KFile.Filter {

    public static final FontFileFilter INSTANCE = new FontFileFilter();

    @Override
    public final boolean accept(String fileName) {
        return fileName != null && ((fileName.toLowerCase().endsWith(".ttf")) || (fileName.toLowerCase().endsWith(".otf")));
    }

    private FontFileFilter() {
    }

}
