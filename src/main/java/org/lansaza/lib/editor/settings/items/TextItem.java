package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.List;

import android.os.Bundle;

import androidx.annotation.StringRes;

import org.lansaza.lib.editor.preference.TextPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

/**
 * Formula text row: creates a TextPreference; its constants are readable by the formula.
 */
public class TextItem extends BasePrefItem<TextItem, TextPreference> {

    private static final int TYPE = IdGenerator.nextId();
    private String value;
    private boolean multiline = false;
    private Bundle constants;

    public TextItem(@NonNull BaseRListPrefFragment parent, @NonNull String key) {
        super(parent, key);
        setSwipeable(true);
    }

    @Override
    protected void bindPreference(ViewHolder<TextPreference> viewHolder, List<Object> payloads) {
        ((TextPreference) viewHolder.getPreference())
                .setBbcode(multiline)
                .setConstants(constants);
    }

    @NonNull
    @Override
    public TextPreference createPreference() {
        return createPreferenceBuilder()
                .createTextPreference(getKey());
    }

    public TextItem setValue(String value) {
        this.value = value;
        return this;
    }

    public TextItem setMultiline() {
        return setMultiline(true);
    }

    public TextItem setMultiline(boolean multiline) {
        this.multiline = multiline;
        return this;
    }

    /**
     * The hint is the tip that the formula editor shows for this value.
     */
    public TextItem setHint(@StringRes int hint) {
        return setSummaryRes(hint);
    }

    public TextItem setTip(@StringRes int tip) {
        return setSummaryRes(tip);
    }

    /**
     * A constant that the value's formula can read, shown with its value in the row.
     */
    public TextItem addVariable(String name, int value) {
        if (constants == null) {
            constants = new Bundle();
        }
        constants.putInt(name, value);
        return this;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
