/*
 * Describes a settings row for a ListPreference over an enum. It records the enum class, which
 * entries to disable and whether several may be chosen. On bind it applies these, and from the
 * same state it decides whether globals and formulas are offered.
 */
package org.lansaza.lib.editor.settings.items;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.lansaza.lib.editor.preference.ListPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.IdGenerator;

public class ListPreferenceItem extends PreferenceItem<ListPreferenceItem, ListPreference> {
    /**
     * Despite the name, this holds the ordinals of disabled entries.
     */
    private final ArrayList<Integer> enabledEntries = new ArrayList<>();
    private Class<? extends Enum> enumClass;
    private boolean multiChoice = false;
    private static final int typeId = IdGenerator.nextId();

    public ListPreferenceItem(@NonNull BaseRListPrefFragment bpf, @NonNull String key) {
        super(bpf, key);
        withSupportsFormulas(true);
    }

    @NonNull
    @Override
    public ListPreference generatePreference() {
        return getFactory().addListPreference(getKey());
    }

    @Override
    public boolean doesInvalidateAdapterFilterOnChange() {
        // Returns true so that a change to this list invalidates the adapter's filter.
        return true;
    }

    @Override
    public int getType() {
        return typeId;
    }

    @Override
    public boolean supportsGlobals() {
        // Globals need a single choice and an enum whose name matches a GlobalType constant.
        return super.supportsGlobals() && !multiChoice && isGlobalType();
    }

    @Override
    public boolean supportsFormulas() {
        return super.supportsFormulas() && !multiChoice;
    }

    public ListPreferenceItem withEntryEnabled(@NonNull Enum<? extends Enum> entry, boolean enabled) {
        // Disabling adds the ordinal once and enabling removes it, so repeated calls leave the
        // list unchanged.
        if (!enabled && !enabledEntries.contains(entry.ordinal())) {
            enabledEntries.add(entry.ordinal());
        } else if (enabled && enabledEntries.contains(entry.ordinal())) {
            // Boxing the value makes remove delete that ordinal, not the element at that position.
            enabledEntries.remove(Integer.valueOf(entry.ordinal()));
        }
        return this;
    }

    public ListPreferenceItem withMultiChoice() {
        multiChoice = true;
        return this;
    }


    public ListPreferenceItem withEnumClass(Class<? extends Enum> enumClass) {
        this.enumClass = enumClass;
        return this;
    }

    @Override
    protected void onBindView(ViewHolder holder, List<Object> payloads) {
        ListPreference preference = holder.getPreference();
        // Without an enum class, no entries are disabled, even if some were recorded.
        if (enumClass != null) {
            preference.setEnumClass(enumClass);
            for (int i :enabledEntries) {
                // Each stored ordinal is mapped back to its constant: ordinal 2 disables the third
                // constant declared.
                preference.setEntryEnabled(enumClass.getEnumConstants()[i], false);
            }
        }
        preference.setMultiChoice(multiChoice);
    }

    private boolean isGlobalType() {
        if (enumClass == null) {
            return false;
        }
        String simpleName = enumClass.getSimpleName();
        // A simple name holds no dot, so the substring starts at 0 and the whole name is
        // upper-cased: a class named Foo is looked up as FOO.
        String enumName = simpleName.substring(simpleName.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
        try {
            GlobalType.valueOf(enumName);
            return true;
        } catch (IllegalArgumentException ignored) {
        }
        return false;
    }

}
