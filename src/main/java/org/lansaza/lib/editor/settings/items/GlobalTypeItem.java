/*
 * Settings row for a GlobalPreference. Callers add GlobalType values to an EnumSet and may set an
 * include-all flag. Each bind passes the flag to setUseRootContext and the set to setGlobalTypes.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.EnumSet;
import java.util.List;

import org.lansaza.lib.editor.preference.GlobalPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.IdGenerator;

public class GlobalTypeItem extends BasePrefItem<GlobalTypeItem, GlobalPreference> {
    private boolean includeAll = false;
    /**
     * An EnumSet keeps one entry per type and iterates in declaration order, so adding the same
     * type twice has no effect.
     */
    private final EnumSet<GlobalType> types = EnumSet.noneOf(GlobalType.class);
    private static final int TYPE_ID = IdGenerator.nextId();

    public GlobalTypeItem(@NonNull BaseRListPrefFragment baseRListPrefFragment, @NonNull String key) {
        super(baseRListPrefFragment, key);
    }

    @Override
    public int getType() {
        return TYPE_ID;
    }

    @Override
    @NonNull
    public GlobalPreference createPreference() {
        return createPreferenceBuilder().createGlobalPreference(getKey());
    }

    @Override
    protected void bindPreference(BasePrefItem.ViewHolder<GlobalPreference> viewHolder, List<Object> list) {
        viewHolder.getPreference().setUseRootContext(this.includeAll).setGlobalTypes(this.types);
    }

    public GlobalTypeItem addType(GlobalType globalType) {
        this.types.add(globalType);
        return this;
    }

    /**
     * Only turns the flag on; no method turns it off again.
     */
    public GlobalTypeItem setIncludeAll() {
        this.includeAll = true;
        return this;
    }
}
