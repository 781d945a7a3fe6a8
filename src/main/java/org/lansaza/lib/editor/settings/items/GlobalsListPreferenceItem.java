/*
 * Describes a settings row for a GlobalsListPreference. It gathers a set of global types and a
 * root-globals flag through chained calls, then pushes both to the preference on bind.
 */
package org.lansaza.lib.editor.settings.items;

import android.support.annotation.NonNull;

import java.util.EnumSet;
import java.util.List;

import org.lansaza.lib.editor.preference.GlobalsListPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.IdGenerator;

public class GlobalsListPreferenceItem extends PreferenceItem<GlobalsListPreferenceItem, GlobalsListPreference> {
    /**
     * Begins empty and only grows: adding a type twice changes nothing, and no call removes one.
     */
    private final EnumSet<GlobalType> types = EnumSet.noneOf(GlobalType.class);
    /**
     * Only withRootGlobals changes this, and only to true.
     */
    private boolean rootGlobals = false;
    private static final int typeId = IdGenerator.nextId();

    public GlobalsListPreferenceItem(@NonNull BaseRListPrefFragment bpf, @NonNull String key) {
        super(bpf, key);
    }

    @NonNull
    @Override
    public GlobalsListPreference generatePreference() {
        return getFactory().addGlobalsListPreference(getKey());
    }

    @Override
    public int getType() {
        return typeId;
    }

    public GlobalsListPreferenceItem withGlobalType(GlobalType type) {
        types.add(type);
        return this;
    }

    public GlobalsListPreferenceItem withRootGlobals() {
        rootGlobals = true;
        return this;
    }

    @Override
    protected void onBindView(ViewHolder holder, List<Object> payloads) {
        // If no type was ever added, the preference receives an empty set.
        holder.getPreference().setRootGlobals(rootGlobals)
                .setTypes(types);
    }
}
