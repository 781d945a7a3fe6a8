/*
 * List item for a time-zone preference. It builds the view for its key through the fragment's
 * factory and turns on formula support only; globals stay off, and no extra binding is added.
 */
package org.lansaza.lib.editor.settings.items;

import android.support.annotation.NonNull;

import org.lansaza.lib.editor.preference.TimeZonePreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class TimeZonePreferenceItem extends PreferenceItem<TimeZonePreferenceItem, TimeZonePreference> {

        /**
         * One adapter view type shared by all instances.
         */
        private static final int typeId = IdGenerator.nextId();

        public TimeZonePreferenceItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
            super(fragment, key);
            withSupportsFormulas(true);
        }

        @NonNull
        @Override
        public TimeZonePreference generatePreference() {
            return getFactory().addTimeZonePreference(getKey());
        }

        @Override
        public int getType() {
            return typeId;
        }
}
