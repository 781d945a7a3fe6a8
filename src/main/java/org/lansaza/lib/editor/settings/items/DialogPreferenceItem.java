/*
 * Describes a settings row for a DialogPreference. It stores a dialog fragment class and a
 * display-value callback, and hands both to the preference on every bind.
 */
package org.lansaza.lib.editor.settings.items;

import android.support.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.dialogs.BaseDialogFragment;
import org.lansaza.lib.editor.preference.DialogPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class DialogPreferenceItem extends PreferenceItem<DialogPreferenceItem, DialogPreference> {
    private static final int typeId = IdGenerator.nextId();
    /**
     * Stays null unless withDialogFragment is called; bind passes it on as is.
     */
    private Class<? extends BaseDialogFragment> dialogFragment;
    /**
     * Also passed unchanged on bind, null included when no callback was set.
     */
    private DialogPreference.DisplayValueCallback displayValueCallback;

    public DialogPreferenceItem(@NonNull BaseRListPrefFragment bpf, @NonNull String key) {
        super(bpf, key);
    }

    public DialogPreferenceItem withDialogFragment(Class<? extends BaseDialogFragment> fragment) {
        this.dialogFragment = fragment;
        return this;
    }

    public DialogPreferenceItem withDisplayValueCallback(DialogPreference.DisplayValueCallback callback) {
        this.displayValueCallback = callback;
        return this;
    }

    @NonNull
    @Override
    public DialogPreference generatePreference() {
        return getFactory().addDialogPreference(getKey());
    }

    @Override
    public int getType() {
        return typeId;
    }

    @Override
    protected void onBindView(ViewHolder holder, List<Object> payloads) {
        holder.getPreference()
                .setDialogFragment(dialogFragment)
                .setDisplayValueCallback(displayValueCallback);
    }
}
