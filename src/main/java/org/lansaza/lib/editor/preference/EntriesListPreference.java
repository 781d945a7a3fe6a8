/*
 * A preference row offering a fixed set of choices. setEntries stores the map's keys and labels in
 * two parallel arrays, and the row shows the label for the stored key. A click opens a list
 * dialog, and choosing a label stores its matching key. Formulas are off, but list-type globals
 * can be picked.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Map;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.DialogHelper;

@SuppressLint("ViewConstructor")
public final class EntriesListPreference extends Preference<EntriesListPreference> {

    private TextView valueView;
    String[] entryKeys = {};
    String[] entryValues = {};

    public EntriesListPreference(@NonNull BasePrefFragment bpl, @NonNull String key) {
        super(bpl, key);
        valueView = (TextView) findViewById(R.id.value);
    }

    /**
     * Keys and values are copied in the map's iteration order, so index i pairs a key with its
     * label. Each call replaces both arrays rather than merging.
     */
    public EntriesListPreference setEntries(Map<String, String> entries) {
        entryKeys = entries.keySet().toArray(new String[entries.size()]);
        entryValues = entries.values().toArray(new String[entries.size()]);
        invalidate();
        return this;
    }

    @Override
    protected void onClick(int id) {
        showEntriesDialog();
    }

    @Override
    public void invalidate() {
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }

    @Override
    protected CharSequence getDisplayValue() {
        // The stored key must match exactly. An empty value, or a key with no entry, shows the raw
        // stored string; for example, "x" with entries {a=Alpha} shows "x".
        String val = getStringValue();
        if (!TextUtils.isEmpty(val)) {
            for (int i = 0; i < entryKeys.length; i++) {
                if (entryKeys[i].equals(val)) {
                    return entryValues[i];
                }
            }
        }
        return getStringValue();
    }

    @Override
    public boolean supportsFormulas() {
        return false;
    }

    @Override
    public boolean supportsGlobals() {
        return true;
    }

    @Override
    protected void onGlobalClick() {
        showGlobalPickerDialog(GlobalType.LIST);
    }

    private void showEntriesDialog() {
        DialogHelper.create(getContext())
                .setTitle(getTitle())
                .setItems(entryValues, (dialog, view, i, sequence) -> setValue(entryKeys[i].trim()))
                .show();
    }


}
