/*
 * Base for sample entries that carry a title, a subtitle and a sort order, with the URI and icon
 * left to subclasses. compareTo sorts by order ascending and breaks ties by title. Items with
 * order 0 come before order 1, and two order-1 items "B" and "A" sort as "A", "B".
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * The base abstract class for each item of Horizontal view
 */
abstract class SampleItem implements Comparable {
    private final String title;
    private final String subtitle;
    private final int order;

    SampleItem(String title, String subtitle, int order) {
        this.title = title;
        this.subtitle = subtitle;
        this.order = order;
    }

    abstract public Uri getUri();

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    abstract public Drawable loadIcon(Context context);

    @Override
    public int compareTo(@NonNull Object obj) {
        // Any object that is not a SampleItem compares as equal.
        if (!(obj instanceof SampleItem)) {
            return 0;
        }
        SampleItem item = (SampleItem) obj;
        if (order == item.order) {
            return title.compareTo(item.title);
        }
        return Integer.compare(order, item.order);
    }

}
