/*
 * Shows a clickable time zone preference for a key, with its own view type and no extra state
 * beyond what BasePref binds.
 */
package org.lansaza.lib.editor.settings.fields;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.preference.TimeZonePreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

/**
 * Wrapper to show a TimeZonePreference in a {@link BaseRListPrefFragment}
 */
public class InfoSetting extends BasePref<InfoSetting, TimeZonePreference> {

    /**
     * Read once per class load; every InfoSetting row reports it from getType.
     */
    private static final int VIEW_TYPE = IdGenerator.nextId();

    public InfoSetting(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        setClickable(true);
    }

    @NonNull
    @Override
    public TimeZonePreference createView() {
        return createFactory().createTimeZonePreference(getKey());
    }

    @Override
    public int getType() {
        return VIEW_TYPE;
    }
}
