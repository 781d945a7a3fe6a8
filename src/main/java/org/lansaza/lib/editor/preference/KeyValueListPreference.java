/*
 * Lets the user pick one entry from a key-to-label map. The stored value is a key, the row shows
 * the matching label, and the list dialog offers the labels. Tapping a label saves the key at the
 * same position. keys and values are parallel arrays filled together by setEntries, so they depend
 * on the map's keySet and values iterating in the same order.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Map;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.DialogHelper;

@SuppressLint("ViewConstructor")
public final class KeyValueListPreference extends BasePreference<KeyValueListPreference> {

    /**
     * Both arrays start empty, so lookups and the dialog work before setEntries is called.
     */
    String[] keys = {};
    String[] values = {};
    private TextView valueView;

    public KeyValueListPreference(@NonNull BasePrefFragment fragmentContext, @NonNull String key) {
        super(fragmentContext, key);
        valueView = findViewById(R.id.value);

    }

    @Override
    public boolean isValueEditable() {
        return false;
    }

    @Override
    public boolean isClearable() {
        return true;
    }

    public KeyValueListPreference setEntries(Map<String, String> entries) {
        // The dialog order follows the map's iteration order, so an insertion-ordered map keeps
        // the caller's order.
        keys = entries.keySet().toArray(new String[entries.size()]);
        values = entries.values().toArray(new String[entries.size()]);
        invalidate();
        return this;
    }

    @Override
    protected CharSequence getDisplayValue() {
        String currentValue = getStringValue();
        // An empty value, or a key not in keys, is shown as the raw stored string. With entries
        // {a: Apple}, the value a shows Apple and the value b shows b.
        if (!TextUtils.isEmpty(currentValue)) {
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].equals(currentValue)) {
                    return values[i];
                }
            }
        }
        return getStringValue();
    }

    @Override
    public void invalidate() {
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }

    @Override
    protected void onValueClick(int buttonId) {
        showListDialog();
    }

    private void showListDialog() {
        DialogHelper.create(getContext())
                .setTitle(getTitle())
                .setItems(values, (dialog, which) -> handleItemClick(this, dialog, which))
                .show();
    }

    /**
     * Routes a dialog tap to the given preference's selection.
     */
    public static void handleItemClick(KeyValueListPreference preference, DialogInterface dialog, int which) {
        preference.selectItem(dialog, which);
    }

    private void selectItem(DialogInterface dialog, int which) {
        // which is the tapped position in values, and the same index picks the matching key. The
        // key is trimmed before saving, so " a " is stored as "a".
        setValue(keys[which].trim());
    }

    @Override
    protected void onGlobalClick() {
        showGlobalPicker(GlobalType.LIST);
    }
}
