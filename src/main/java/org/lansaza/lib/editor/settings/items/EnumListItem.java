/*
 * Settings row that lists the constants of an enum class in a ListPreference. Callers choose the
 * class, whether several constants can be picked, and whether the row is locked; locking hides the
 * divider and checkboxes and turns clicks off. Constants marked through setEntryEnabled(...,
 * false) are kept by ordinal and replayed onto the preference at every bind.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.lansaza.lib.editor.preference.ListPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.IdGenerator;

public class EnumListItem extends BasePrefItem<EnumListItem, ListPreference> {
    /**
     * Null until setEnumClass is called; while it is null, bindPreference skips the class and
     * entry setup.
     */
    private Class<? extends Enum> enumClass;
    private boolean locked = false;
    /**
     * Holds the ordinals of constants passed to setEntryEnabled with false, with no duplicates.
     */
    private final ArrayList<Integer> selected = new ArrayList<>();
    private static final int TYPE_ID = IdGenerator.nextId();
    private boolean multiSelect = false;

    public EnumListItem(@NonNull BaseRListPrefFragment baseRListPrefFragment, @NonNull String key) {
        super(baseRListPrefFragment, key);
        setDividerVisible(true);
    }

    @Override
    public int getType() {
        return TYPE_ID;
    }

    @Override
    public boolean isSticky() {
        return true;
    }

    @Override
    public boolean isDividerVisible() {
        return super.isDividerVisible() && !this.locked;
    }

    @Override
    public boolean isClickable() {
        // The row is clickable only if the base allows it, the row is not locked, and the enum's
        // simple name, upper-cased, names a GlobalType constant.
        return super.isClickable() && !this.locked && isGlobalTypeEnum();
    }

    // True when the enum class name matches one of the GlobalType constants
    private boolean isGlobalTypeEnum() {
        String simpleName = this.enumClass.getSimpleName();
        String upperCase = simpleName.substring(simpleName.lastIndexOf(46) + 1).toUpperCase(Locale.ROOT);
        try {
            // valueOf throws IllegalArgumentException when no constant has that name, and the
            // catch turns that into false.
            GlobalType.valueOf(upperCase);
            return true;
        } catch (IllegalArgumentException unused) {
            return false;
        }
    }

    @Override
    @NonNull
    public ListPreference createPreference() {
        return createPreferenceBuilder().createListPreference(getKey());
    }

    @Override
    protected void bindPreference(BasePrefItem.ViewHolder<ListPreference> viewHolder, List<Object> list) {
        ListPreference preference = viewHolder.getPreference();
        if (this.enumClass != null) {
            preference.setEnumClass(this.enumClass);
            Iterator<Integer> it = this.selected.iterator();
            while (it.hasNext()) {
                // Each stored ordinal is mapped back to its constant by indexing getEnumConstants,
                // and that constant is passed to setEntry with false.
                preference.setEntry(this.enumClass.getEnumConstants()[it.next()], false);
            }
        }
        preference.setMultiSelect(this.multiSelect);
        preference.setCheckboxHidden(this.locked);
    }

    /**
     * Several constants can be chosen at once; the value is stored as a set.
     */
    public EnumListItem setMultiSelect() {
        this.multiSelect = true;
        return this;
    }

    public EnumListItem setLocked() {
        this.locked = true;
        return this;
    }

    public EnumListItem setEntryEnabled(@NonNull Enum<? extends Enum> value, boolean enabled) {
        // An ordinal is recorded only when disabling and dropped only when enabling, so repeating
        // a call in the same direction changes nothing.
        if (!enabled && !this.selected.contains(value.ordinal())) {
            this.selected.add(value.ordinal());
        } else if (enabled && this.selected.contains(value.ordinal())) {
            // Boxing selects remove(Object): with ordinal 2 this removes the value 2, not the
            // element at index 2.
            this.selected.remove(Integer.valueOf(value.ordinal()));
        }
        return this;
    }

    public EnumListItem setEnumClass(Class<? extends Enum> cls) {
        this.enumClass = cls;
        return this;
    }
}
