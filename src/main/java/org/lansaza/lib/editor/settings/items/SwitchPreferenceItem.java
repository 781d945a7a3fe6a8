/*
 * List item for a switch preference: it builds the view for its key through the fragment's factory
 * and turns on globals and formula support. It adds no binding hook, so only the base class
 * settings reach the view.
 */
package org.lansaza.lib.editor.settings.items;

import android.support.annotation.NonNull;

import org.lansaza.lib.editor.preference.SwitchPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class SwitchPreferenceItem extends PreferenceItem<SwitchPreferenceItem, SwitchPreference> {

    /**
     * Shared by all instances, giving this class one adapter view type.
     */
    private static final int typeId = IdGenerator.nextId();

    public SwitchPreferenceItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        withSupportsGlobals(true);
        withSupportsFormulas(true);
    }

    @NonNull
    @Override
    public SwitchPreference generatePreference() {
        return getFactory().addSwitchPreference(getKey());
    }

    @Override
    public int getType() {
        return typeId;
    }

}
