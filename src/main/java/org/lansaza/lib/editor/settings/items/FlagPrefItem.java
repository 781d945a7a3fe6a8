/*
 * Row with a divider, not clickable by default, whose widget is a time zone preference created for
 * this item's key; the type id is shared by the whole class, so the adapter can reuse rows among
 * its instances.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.preference.TimeZonePreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class FlagPrefItem extends BasePrefItem<FlagPrefItem, TimeZonePreference> {

    private final static int typeId = IdGenerator.nextId();

    public FlagPrefItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        setDividerVisible(true);
    }

    @NonNull
    @Override
    public TimeZonePreference createPreference() {
        return createPreferenceBuilder().createTimeZonePreference(getKey());
    }

    @Override
    public int getType() {
        return typeId;
    }
}
