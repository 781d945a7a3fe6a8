/*
 * Base for settings picked from a single-choice dialog of labels, each paired by index with the
 * value that is actually stored. Items are set through withItems. The current value is
 * pre-selected on click, and a pick writes the paired value.
 */
package org.lansaza.lib.settings.preference;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ListSettingItem extends SettingItem implements MaterialDialog.ListCallbackSingleChoice {

    /**
     * entries holds the labels and values holds the stored strings; both are changed only in
     * withItems, which keeps their sizes equal.
     */
    private final ArrayList<String> entries = new ArrayList<>();
    private final ArrayList<String> values = new ArrayList<>();

    public ListSettingItem(@NonNull String key) {
        super(key);
    }

    public ListSettingItem withItems(String[] entries, String[] values) {
        // Mismatched lengths throw before anything is cleared, so the old items stay in place.
        if (entries.length != values.length) {
            throw new RuntimeException("Entries and values size differs");
        }
        this.entries.clear();
        Collections.addAll(this.entries, entries);
        this.values.clear();
        Collections.addAll(this.values, values);
        return this;
    }

    public ListSettingItem withItems(List<String> entries, List<String> values) {
        if (entries.size() != values.size()) {
            throw new RuntimeException("Entries and values size differs");
        }
        this.entries.clear();
        this.entries.addAll(entries);
        this.values.clear();
        this.values.addAll(values);
        return this;
    }

    @Override
    @Nullable
    protected String getDefaultValue(Context context) {
        // When items are present, the first value is the default; an empty list defers to
        // SettingItem.
        return (entries.size() > 0) ? values.get(0) : super.getDefaultValue(context);
    }

    @Override
    @Nullable
    protected String getDisplayValue(@NonNull Context context, @Nullable String value) {
        // E.g. values ["a","b"] with entries ["Alpha","Beta"]: "b" shows Beta, an empty value
        // shows Alpha, and an unknown value falls through to SettingItem.
        if (entries.size() > 0) {
            if (TextUtils.isEmpty(value)) {
                return entries.get(0);
            }
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).equals(value)) {
                    return entries.get(i);
                }
            }
        }
        return super.getDisplayValue(context, value);
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        setValue(itemView.getContext(), values.get(which));
        return true;
    }

    @Override
    public boolean onClick(@NonNull Context context) {
        // indexOf gives -1 when the stored value is not among the values, and the dialog then
        // opens with nothing selected.
        int selectedValue = values.indexOf(getValue(context));
        new MaterialDialog.Builder(context)
                .title(getTitle().getText(context))
                .items(entries)
                .negativeText(android.R.string.cancel)
                .itemsCallbackSingleChoice(selectedValue, this)
                .build()
                .show();
        return true;
    }
}
