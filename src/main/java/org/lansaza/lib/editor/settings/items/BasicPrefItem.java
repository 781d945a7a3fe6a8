/*
 * Clickable row with a divider, whose widget is a switch preference created for this item's key.
 * Its type id is drawn once for the class from IdGenerator, so all instances share one view type
 * and the adapter can reuse their rows.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.preference.SwitchPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class BasicPrefItem extends BasePrefItem<BasicPrefItem, SwitchPreference> {

    private final static int typeId = IdGenerator.nextId();

    public BasicPrefItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        setClickable(true);
        setDividerVisible(true);
    }

    @NonNull
    @Override
    public SwitchPreference createPreference() {
        return createPreferenceBuilder().createSwitchPreference(getKey());
    }

    @Override
    public int getType() {
        return typeId;
    }
}
