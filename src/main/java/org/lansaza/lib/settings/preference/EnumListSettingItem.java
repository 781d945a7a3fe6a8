/*
 * List setting whose labels and stored values come from an enum class named by a string, through
 * EnumHelper.
 */
package org.lansaza.lib.settings.preference;

import android.content.Context;
import android.support.annotation.NonNull;

import org.lansaza.lib.utils.EnumHelper;

public class EnumListSettingItem extends ListSettingItem {

    public EnumListSettingItem(@NonNull String key) {
        super(key);
    }

    /**
     * Replaces any existing items and returns this for chaining.
     */
    public EnumListSettingItem withEnum(@NonNull Context context, @NonNull String enumClass) {
        withItems(EnumHelper.getEntries(context, enumClass), EnumHelper.getEntriesValues(enumClass));
        return this;
    }

}
