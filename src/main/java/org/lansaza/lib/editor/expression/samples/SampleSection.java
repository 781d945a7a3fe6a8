/*
 * Base model for a titled sample section that supplies its own uri and icon. Sections sort by
 * weight, then by title.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Model representing a section of samples
 */
abstract class SampleSection implements Comparable {

    private final String title;
    private final String desc;
    private final int weight;

    SampleSection(String title, String desc, int weight) {
        this.title = title;
        this.desc = desc;
        this.weight = weight;
    }

    /**
     * Lower weight sorts first; on equal weights titles are compared, so weight 1 "A" precedes
     * weight 1 "B". A non-SampleSection compares as equal.
     */
    @Override
    public int compareTo(@NonNull Object another) {
        if (another instanceof SampleSection) {
            if (weight == ((SampleSection) another).weight) {
                return title.compareTo(((SampleSection) another).title);
            }
            return Integer.compare(weight, ((SampleSection) another).weight);
        }
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public abstract Uri getUri();

    public abstract Drawable getIcon(Context context);
}
