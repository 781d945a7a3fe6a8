/*
 * Fallback icon set with a single "?" icon named "unknown", drawn with the system default
 * typeface. Every name lookup returns that icon.
 */
package org.lansaza.lib.icons;

import android.graphics.Typeface;

import java.util.LinkedList;
import java.util.List;

public class DefaultFontIconSet extends FontIconSet {
    /**
     * Kept apart from the parent's map, which stays empty for this set, so parent methods that
     * read the map directly still see no icons.
     */
    private final LinkedList<FontIcon> icons2 = new LinkedList<>();

    protected DefaultFontIconSet() {
        super("Default", Typeface.DEFAULT);
        FontIcon defIcon = new FontIcon();
        defIcon.setName("unknown");
        defIcon.setCode('?');
        icons2.add(defIcon);
    }

    @Override
    public List<FontIcon> getIcons() {
        return icons2;
    }

    @Override
    public FontIcon getDefaultIcon() {
        // The constructor always adds exactly one icon, so index 0 always exists.
        return icons2.get(0);
    }

    @Override
    public FontIcon getIcon(String iconName) {
        return getDefaultIcon();
    }
}
