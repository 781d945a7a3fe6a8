/*
 * Shows a selectable, clickable switch preference for a key, with its own view type and no extra
 * state beyond what BasePref binds.
 */
package org.lansaza.lib.editor.settings.fields;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.preference.SwitchPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

/**
 * Wrapper to show a SwitchPreference in a {@link BaseRListPrefFragment}
 */
public class SwitchSetting extends BasePref<SwitchSetting, SwitchPreference> {

    /**
     * Taken once from IdGenerator; all SwitchSetting rows share it through getType.
     */
    private static final int VIEW_TYPE = IdGenerator.nextId();

    public SwitchSetting(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        setSelectable(true);
        setClickable(true);
    }

    @NonNull
    @Override
    public SwitchPreference createView() {
        return createFactory().createSwitchPreference(getKey());
    }

    @Override
    public int getType() {
        return VIEW_TYPE;
    }
}
