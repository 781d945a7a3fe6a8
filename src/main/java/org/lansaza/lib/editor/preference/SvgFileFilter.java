/*
 * Filename filter accepting SVG files, shared through one instance.
 */
package org.lansaza.lib.editor.preference;

import java.io.File;
import java.io.FilenameFilter;

public final class SvgFileFilter implements FilenameFilter {

    public final static SvgFileFilter INSTANCE = new SvgFileFilter();

    private SvgFileFilter() {

    }

    @Override
    public final boolean accept(File dir, String filename) {
        // Both plain ".svg" and compressed ".svgz" names are accepted, ignoring case, so
        // "Logo.SVGZ" passes.
        return filename.toLowerCase().endsWith(".svg") || filename.toLowerCase().endsWith(".svgz");
    }
}
