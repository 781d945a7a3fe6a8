/*
 * Lets the user pick one or several values of an enum type. It keeps two parallel lists, stored
 * values and display labels, that share indexes. setEnumClass fills both lists from EnumUtils, and
 * setEntry adds or removes single entries. The dialogs show the labels and save the value at the
 * chosen index. In single mode the stored value is one name string; in multi mode it is a
 * JsonArray of names. The displayed text is the enum's localized label or a comma-separated list
 * of labels, or the raw string value when the enum class cannot be resolved or is DefaultList.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.StringUtils;

/**
 * A preference that displays a single/multiple selection list.
 * It supports basic enumerated classes or List of Enums
 */
@SuppressLint("ViewConstructor")
public final class ListPreference extends BasePreference<ListPreference> {

    private static final String TAG = KLog.tagFor(ListPreference.class);

    /**
     * Kept in step with entryValues: entry i of each list describes the same value, which is how a
     * dialog index maps back to a stored name.
     */
    private final LinkedList<CharSequence> entryLabels = new LinkedList<>();
    private final LinkedList<CharSequence> entryValues = new LinkedList<>();

    /**
     * Starts as DefaultList, which getDisplayValue treats as having no real enum, so the raw
     * string value is shown.
     */
    private String enumClassName = DefaultList.class.getName();
    private boolean multiSelect = false;

    private TextView valueView;

    public ListPreference(@NonNull BasePrefFragment parent, @NonNull String key) {
        super(parent, key);
        this.valueView = (TextView) findViewById(AppResources.id.value);
    }

    /**
     * Default sample list enumerated class
     */
    public static enum DefaultList {
        UNKNOWN;
    }

    /**
     * Adds or removes one entry, keyed by its toString. Adding a value already present, or
     * removing one that is absent, does nothing. An added entry must implement EnumLocalizer, or the
     * cast throws ClassCastException. The view is not redrawn here.
     */
    public ListPreference setEntry(@NonNull Enum<? extends Enum> entry, boolean add) {
        String value = entry.toString();
        int index = entryValues.indexOf(value);
        if (add && index < 0) {
            entryValues.add(value);
            entryLabels.add(((EnumLocalizer)entry).label(getContext()));
        } else if (!add && index >= 0) {
            entryValues.remove(index);
            entryLabels.remove(index);
        }
        return this;
    }

    public ListPreference setEnumClass(Class<? extends Enum> enumClass) {
        this.enumClassName = enumClass.getName();
        entryLabels.clear();
        // Both lists are rebuilt from the same class and the same canEditGlobals flag, so their
        // orders line up.
        Collections.addAll(entryLabels, EnumUtils.getLabels(getContext(), enumClassName, canEditGlobals()));
        entryValues.clear();
        Collections.addAll(entryValues, EnumUtils.getNames(enumClassName, canEditGlobals()));
        invalidate();
        return this;
    }

    public ListPreference setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        invalidate();
        return this;
    }

    @Override
    public boolean isValueEditable() {
        // Only a single-selection list can be typed in as a value.
        return !multiSelect;
    }

    @Override
    public boolean isClearable() {
        // Only a simple list with a global type can be cleared
        return !multiSelect && getGlobalType() != null;
    }

    @Override
    protected CharSequence getDisplayValue() {
        Class clazz = (Class) EnumUtils.getEnumClass(enumClassName);
        if (clazz == null) {
            KLog.warn(TAG,  "Unable to convert to Enum class: " + enumClassName);
        }
        // Multi mode joins labels in the order getEnumSetValue returns them: two values labelled
        // "Red" and "Blue" give "Red, Blue". Values without EnumLocalizer fall back to their name
        // with a capital first letter. Null entries are skipped, and an empty result shows the
        // "none" string.
        if (clazz != null && !DefaultList.class.equals(clazz)) {
            if (multiSelect) {
                StringBuilder sb = new StringBuilder();
                for (Object value : getEnumSetValue(clazz)) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    if (value instanceof EnumLocalizer) {
                        sb.append(((EnumLocalizer) value).label(getContext()));
                    } else if (value != null) {
                        sb.append(StringUtils.capitalizeFirst((value.toString())));
                    }
                }
                if (TextUtils.isEmpty(sb.toString())) {
                    return getResources().getString(AppResources.string.action_none);
                }
                return sb.toString();
            } else {
                Enum value = getEnumValue(clazz);
                if (value instanceof EnumLocalizer) {
                    return ((EnumLocalizer) value).label(getContext());
                } else if (value != null) {
                    StringUtils.capitalizeFirst((value.toString()));
                }
            }
        }
        // Reached when no enum class resolves, for DefaultList, and for single values that are
        // null or do not implement EnumLocalizer.
        return getStringValue();
    }

    @Override
    protected String getFormulaTip() {
        // Lists every stored value name after the return-enum hint: with values A, B and C the tip
        // reads "<hint>: A, B, C". An empty list gives an empty tip.
        if (entryValues.size() > 0) {
            StringBuilder res = new StringBuilder();
            for (int i = 0; i < entryValues.size(); i++) {
                res.append(i > 0 ? ", " + entryValues.get(i) : entryValues.get(i));
            }
            return String.format("%s: %s",
                    getResources().getString(AppResources.string.editor_text_formula_return_enum),
                    res.toString());
        }
        return "";
    }

    @Override
    public void invalidate() {
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }

    @Override
    protected void onValueClick(int index) {
        if (entryLabels != null) {
            if (multiSelect) {
                showMultipleChoice();
            } else {
                showSingleChoice();
            }
        }
    }

    @Override
    protected void onGlobalClick() {
        showGlobalPicker(getGlobalType());
    }

    /**
     * The callback receives the tapped index, which applySingleChoice uses to pick the stored
     * value from entryValues.
     */
    private void showSingleChoice() {
        new MaterialDialog.Builder(getContext())
                .title(getTitle())
                .itemsCallback((dialog, itemView, which, text) -> onSingleChoiceSelected(this, dialog, itemView, which, text))
                .items(entryLabels.toArray(new CharSequence[entryLabels.size()])) //array of strings
                .show();
    }

    public static boolean onMultiChoiceSelected(ListPreference preference, MaterialDialog dialog, Integer[] indexes,
            CharSequence[] labels) {
        return preference.applyMultiChoice(dialog, indexes, labels);
    }

    public static void onSingleChoiceSelected(ListPreference preference, MaterialDialog dialog, View itemView,
            int which, CharSequence text) {
        preference.applySingleChoice(dialog, itemView, which, text);
    }

    /**
     * Reads the selection from the dialog rather than from the indexes argument and saves the
     * names in selection order as a JsonArray. A null or empty selection saves an empty array.
     */
    private boolean applyMultiChoice(MaterialDialog dialog, Integer[] indexes, CharSequence[] labels) {
        JsonArray newValues = new JsonArray();
        Integer[] selected = dialog.getSelectedIndices();
        if (selected != null) {
            for (int index : selected) {
                newValues.add(new JsonPrimitive(entryValues.get(index).toString()));
            }
        }
        setValue(newValues);
        return true;
    }

    private void applySingleChoice(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        setValue(entryValues.get(which));
    }

    /**
     * Show a multiple choice dialog with the current values selected
     */
    private void showMultipleChoice() {
        // Maps the current values to dialog indexes by a case-insensitive name match, taking the
        // first matching entry; values with no matching entry stay unchecked.
        ArrayList<Integer> selectedIndexes = new ArrayList<>();
        for (Object value : getEnumSetValue((Class) EnumUtils.getEnumClass(enumClassName))) {
            if (value == null) {
                continue;
            }
            for (int i = 0; i < entryValues.size(); i++) {
                if (entryValues.get(i).toString().equalsIgnoreCase(value.toString())) {
                    selectedIndexes.add(i);
                    break;
                }
            }
        }
        Integer[] selected = selectedIndexes.toArray(new Integer[selectedIndexes.size()]);
        // alwaysCallMultiChoiceCallback runs the callback on every checkbox change, so the value
        // is saved as items are toggled, not only on OK.
        new MaterialDialog.Builder(getContext())
                .title(getTitle())
                .positiveText(android.R.string.ok)
                .items(entryLabels.toArray(new CharSequence[entryLabels.size()])) //array of strings
                .itemsCallbackMultiChoice(selected, (dialog, indexes, labels) -> onMultiChoiceSelected(this, dialog, indexes, labels))
                .alwaysCallMultiChoiceCallback()
                .show();
    }

    @Nullable
    private GlobalType getGlobalType() {
        // Derives the global type from the enum's simple name: a class named org.example.Color
        // would look up the constant COLOR. A name with no matching constant gives null, which
        // makes the list non-clearable.
        String typeName = enumClassName.substring(enumClassName.lastIndexOf('.')+1).toUpperCase(Locale.ROOT);
        try {
            return GlobalType.valueOf(typeName);
        } catch (IllegalArgumentException e) {
        }
        return null;
    }

}
