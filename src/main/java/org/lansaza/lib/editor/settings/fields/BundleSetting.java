/*
 * Shows a text preference row for one key. The row is selectable, and its editable flag, sensitive
 * flag and optional Bundle of int extras are kept here and pushed into the TextPreference by
 * bindExtras on every full bind.
 */
package org.lansaza.lib.editor.settings.fields;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.TextPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

/**
 * Wrapper to show a TextPreference in a {@link BaseRListPrefFragment}
 */
public class BundleSetting extends BasePref<BundleSetting, TextPreference> {

    /**
     * Taken from IdGenerator once, when the class loads, and returned by getType, so every
     * BundleSetting row shares this one view type.
     */
    private static final int VIEW_TYPE = IdGenerator.nextId();

    /**
     * Stays null until the first putExtra call; setExtras receives it as is, including null.
     */
    private Bundle extras;
    private boolean sensitive = false;
    private boolean editable = false;

    public BundleSetting(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        setSelectable(true);
    }

    @NonNull
    @Override
    public TextPreference createView() {
        return createFactory().createTextPreference(getKey());
    }

    @Override
    protected void bindExtras(SettingHolder holder, List<Object> payloads) {
        ((TextPreference) holder.getPreferenceView())
                .setEditable(editable)
                .setSensitive(sensitive)
                .setExtras(extras);
    }

    public BundleSetting putExtra(String key, int value) {
        // The Bundle is created lazily; calling putExtra again with the same key overwrites the
        // earlier int.
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt(key, value);
        return this;
    }

    public BundleSetting setSensitive(boolean sensitive) {
        this.sensitive = sensitive;
        return  this;
    }

    public BundleSetting makeEditable() {
        this.editable = true;
        return  this;
    }

    @Override
    public int getType() {
        return VIEW_TYPE;
    }
}
