/*
 * Receives the text entered in a MaterialDialog input and passes it to
 * ModuleRListPrefFragment.applyModuleRename. The dialog and the fragment, module and item captured
 * at construction go along with it. The callback keeps no state beyond those three final fields.
 */
package org.lansaza.lib.editor.settings;

import com.afollestad.materialdialogs.MaterialDialog;

import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.render.RenderModule;

public final class ModuleDialogCallback implements MaterialDialog.InputCallback {
    public final ModuleRListPrefFragment fragment;
    public final RenderModule module;
    public final BasePrefItem item;

    public ModuleDialogCallback(ModuleRListPrefFragment moduleRListPrefFragment, RenderModule renderModule, BasePrefItem basePrefItem) {
        this.fragment = moduleRListPrefFragment;
        this.module = renderModule;
        this.item = basePrefItem;
    }

    @Override
    public final void onInput(MaterialDialog builder, CharSequence charSequence) {
        // Argument order is fragment, module, item, then the dialog and the entered text.
        ModuleRListPrefFragment.applyModuleRename(this.fragment, this.module, this.item, builder, charSequence);
    }
}
