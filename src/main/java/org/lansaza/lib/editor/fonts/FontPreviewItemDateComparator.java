package org.lansaza.lib.editor.fonts;

import java.util.Comparator;

/**
 * This can be used to sort FontPreviewItem objects by modified date.
 */
@SuppressWarnings("WeakerAccess")
public class FontPreviewItemDateComparator implements Comparator<FontPreviewItem> {
    @Override
    public int compare(FontPreviewItem fontPreviewItem, FontPreviewItem t1) {
        if (fontPreviewItem.getFontDate() == null && t1.getFontDate() == null) {
            return 0;
        } else if (fontPreviewItem.getFontDate() == null) {
            return 1;
        } else if (t1.getFontDate() == null) {
            return -1;
        }
        // We invert the comparator to sort on higher first
        return t1.getFontDate().compareTo(fontPreviewItem.getFontDate());
    }
}
