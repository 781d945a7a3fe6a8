/*
 * Single-method test on a non-null BasePrefItem, so implementations can be written as lambdas.
 */
package org.lansaza.lib.editor.preference;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.settings.items.BasePrefItem;

public interface SettingItemFilter {
    boolean accept(@NonNull BasePrefItem item);
}
