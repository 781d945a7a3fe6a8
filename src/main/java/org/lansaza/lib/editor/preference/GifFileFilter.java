/*
 * Filename filter accepting only files whose name ends in ".gif", shared through one instance.
 */
package org.lansaza.lib.editor.preference;

import java.io.File;
import java.io.FilenameFilter;

public final class GifFileFilter implements FilenameFilter {

    public final static GifFileFilter INSTANCE = new GifFileFilter();

    private GifFileFilter() {

    }

    @Override
    public final boolean accept(File dir, String filename) {
        // The check ignores case, so "Clip.GIF" passes. The directory argument is not used.
        return filename.toLowerCase().endsWith(".gif");
    }
}
