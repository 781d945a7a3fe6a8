/*
 * Predicate that decides whether a given non-null PreferenceItem matches a filter.
 */
package org.lansaza.lib.editor.preference;

import android.support.annotation.NonNull;

import org.lansaza.lib.editor.settings.items.PreferenceItem;

public interface PreferenceItemFilter {
    boolean match(@NonNull PreferenceItem item);
}
