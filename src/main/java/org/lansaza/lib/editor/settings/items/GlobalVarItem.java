/*
 * Builds one settings row per global variable. The variable's global type decides which preference
 * class is made when the row is created, and that type's ordinal is the row's view type. Later
 * binds only refresh the title, the description, and the list entries or number bounds, and they
 * cast the preference to the class made for that type.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.BasePreference;
import org.lansaza.lib.editor.preference.PreferenceFactory;
import org.lansaza.lib.editor.preference.KeyValueListPreference;
import org.lansaza.lib.editor.preference.NumberPreference;
import org.lansaza.lib.editor.settings.GlobalRListPrefFragment;
import org.lansaza.lib.options.AnchorMode;
import org.lansaza.lib.render.GlobalVar;

public class GlobalVarItem extends BasePrefItem<GlobalVarItem, BasePreference> {
    private final GlobalVar globalVar;

    public GlobalVarItem(@NonNull GlobalRListPrefFragment globalRListPrefFragment, @NonNull GlobalVar globalVar) {
        // The variable's name is the item key and also the key of every preference created below.
        super(globalRListPrefFragment, globalVar.getName());
        this.globalVar = globalVar;
        setDividerVisible(true);
        setClickable(true);
    }

    // The global type ordinal doubles as the view type
    @Override
    public int getType() {
        // Rows of different global types report different view types; the casts in bindPreference
        // depend on this.
        return this.globalVar.getType().ordinal();
    }

    @Override
    @NonNull
    public BasePreference createPreference() {
        BasePreference preference;
        PreferenceFactory createPreferenceBuilder = createPreferenceBuilder();
        switch (this.globalVar.getType()) {
            case LIST:
                // Entries come from the variable already parsed, and bindPreference sets them
                // again at every bind.
                preference = createPreferenceBuilder.createKeyValueListPreference(this.globalVar.getName()).setEntries(this.globalVar.getParsedEntries());
                break;
            case NUMBER:
                // Bounds come from the variable, and the fast step is fixed at 10 for every number
                // variable.
                preference = createPreferenceBuilder.createNumberPreference(this.globalVar.getName()).setMinValue(this.globalVar.getMin()).setMaxValue(this.globalVar.getMax()).setFastStep(10);
                break;
            case COLOR:
                preference = createPreferenceBuilder.createColorPreference(this.globalVar.getName());
                break;
            case SWITCH:
                preference = createPreferenceBuilder.createSwitchPreference(this.globalVar.getName());
                break;
            case TEXT:
                // Raw-value mode is switched on for text variables only.
                preference = createPreferenceBuilder.createTextPreference(this.globalVar.getName()).setRawValue(true);
                break;
            case BITMAP:
                preference = createPreferenceBuilder.createBitmapPreference(this.globalVar.getName());
                break;
            case FOLDER:
                preference = createPreferenceBuilder.createFolderPreference(this.globalVar.getName());
                break;
            case FONT:
                preference = createPreferenceBuilder.createFontPreference(this.globalVar.getName());
                break;
            case ANCHORMODE:
                // ANCHORMODE reuses the generic list preference with AnchorMode as its enum class.
                preference = createPreferenceBuilder.createListPreference(this.globalVar.getName()).setEnumClass(AnchorMode.class);
                break;
            default:
                // A global type with no case here fails when the row is created, and the message
                // names the type.
                throw new IllegalArgumentException("Unhandled Global Type: " + this.globalVar.getType());
        }
        // Every global preference is tagged with the context "global" and gets its type's icon and
        // the variable's title before it is returned.
        preference.setPrefContext("global");
        preference.setIcon(this.globalVar.getType().getIcon());
        preference.setTitle(this.globalVar.getTitle());
        return preference;
    }

    @Override
    protected void bindPreference(BasePrefItem.ViewHolder<BasePreference> viewHolder, List<Object> list) {
        BasePreference preference = viewHolder.getPreference();
        preference.setTitle(this.globalVar.getTitle());
        preference.setDescription(this.globalVar.getDescription());
        switch (this.globalVar.getType()) {
            case LIST:
                ((KeyValueListPreference) preference).setEntries(this.globalVar.getParsedEntries());
                return;
            case NUMBER:
                // This cast holds only as long as createPreference builds NUMBER rows as a
                // NumberPreference.
                NumberPreference numberPreference = (NumberPreference) preference;
                numberPreference.setMinValue(this.globalVar.getMin());
                numberPreference.setMaxValue(this.globalVar.getMax());
                return;
            default:
                return;
        }
    }

    public GlobalVar getGlobalVar() {
        return this.globalVar;
    }
}
