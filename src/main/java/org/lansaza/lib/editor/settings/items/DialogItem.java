/*
 * Settings row backed by a DialogClassPreference. Callers set a ModuleEditorFragment subclass and
 * a formatter through fluent setters, and every bind passes both to the preference, each null if
 * it was never set.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.ModuleEditorFragment;
import org.lansaza.lib.editor.preference.DialogClassPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.IdGenerator;

public class DialogItem extends BasePrefItem<DialogItem, DialogClassPreference> {
    private static final int TYPE_ID = IdGenerator.nextId();
    /**
     * Null until setDialogAction is called; bindPreference passes it on unchanged as the
     * formatter.
     */
    private DialogClassPreference.Formatter dialogAction;
    /**
     * The fragment class the preference is configured with; null until setDialogClass is called.
     */
    private Class<? extends ModuleEditorFragment> dialogClass;

    public DialogItem(@NonNull BaseRListPrefFragment baseRListPrefFragment, @NonNull String key) {
        super(baseRListPrefFragment, key);
    }

    @Override
    public int getType() {
        return TYPE_ID;
    }

    @Override
    @NonNull
    public DialogClassPreference createPreference() {
        return createPreferenceBuilder().createDialogClassPreference(getKey());
    }

    @Override
    protected void bindPreference(BasePrefItem.ViewHolder<DialogClassPreference> viewHolder, List<Object> list) {
        viewHolder.getPreference().setDialogClass(this.dialogClass).setFormatter(this.dialogAction);
    }

    /**
     * Returns this so it can be chained with setDialogAction; the value reaches the view only at
     * the next bind.
     */
    public DialogItem setDialogClass(Class<? extends ModuleEditorFragment> cls) {
        this.dialogClass = cls;
        return this;
    }

    public DialogItem setDialogAction(DialogClassPreference.Formatter formatter) {
        this.dialogAction = formatter;
        return this;
    }
}
