/*
 * Settings row that stores one string and, at each bind, passes it to setIconSet on the
 * IconPreference it creates. The row shows a divider from construction on.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.IconPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class StringItem extends BasePrefItem<StringItem, IconPreference> {
    private static final int TYPE_ID = IdGenerator.nextId();
    /**
     * Null until setValue is called, and it is handed over unchanged in that case.
     */
    private String value;

    public StringItem(@NonNull BaseRListPrefFragment baseRListPrefFragment, @NonNull String key) {
        super(baseRListPrefFragment, key);
        setDividerVisible(true);
    }

    @Override
    public int getType() {
        return TYPE_ID;
    }

    @Override
    @NonNull
    public IconPreference createPreference() {
        return createPreferenceBuilder().createIconPreference(getKey());
    }

    @Override
    protected void bindPreference(BasePrefItem.ViewHolder<IconPreference> viewHolder, List<Object> list) {
        viewHolder.getPreference().setIconSet(this.value);
    }

    /**
     * Fluent setter; the new string reaches the preference at the next bind.
     */
    public StringItem setValue(String value) {
        this.value = value;
        return this;
    }
}
