/*
 * List item for a text preference. It builds the view through the fragment's factory, turns on
 * globals support only, and on every full bind passes its BBCode flag, raw mode and named integer
 * constants to the view.
 */
package org.lansaza.lib.editor.settings.items;

import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.TextPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class TextPreferenceItem extends PreferenceItem<TextPreferenceItem, TextPreference> {

    private static final int typeId = IdGenerator.nextId();

    private boolean showBBCode = false;
    /**
     * Created on the first withConstant call and null until then, in which case null is handed to
     * the view. Adding a name again overwrites its earlier value.
     */
    private Bundle constants;
    private boolean rawMode = false;


    public TextPreferenceItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        // Formula support stays at the base default of false, unlike the progress, switch and
        // time-zone items.
        withSupportsGlobals(true);
    }

    @NonNull
    @Override
    public TextPreference generatePreference() {
        return getFactory().addTextPreference(getKey());
    }

    @Override
    public int getType() {
        return typeId;
    }

    public TextPreferenceItem withShowBBCode() {
        showBBCode = true;
        return this;
    }

    public TextPreferenceItem withConstant(String name, int value) {
        if (constants == null) {
            constants = new Bundle();
        }
        constants.putInt(name, value);
        return this;
    }

    public TextPreferenceItem withRawMode(boolean enabled) {
        rawMode = enabled;
        return this;
    }

    @Override
    protected void onBindView(PreferenceItem.ViewHolder holder, List<Object> payloads) {
        ((TextPreference) holder.getPreference())
                .showBBCode(showBBCode)
                .setRawMode(rawMode)
                .setConstants(constants);
    }
}
