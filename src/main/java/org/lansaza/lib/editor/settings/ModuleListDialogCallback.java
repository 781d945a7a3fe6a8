/*
 * Bridges ReplaceTextDialog.ReplaceListener to ModuleRListPrefFragment.runSearchReplace. When the
 * dialog reports a replace, its two strings and option set are forwarded with the fragment and
 * module array fixed at construction.
 */
package org.lansaza.lib.editor.settings;

import java.util.EnumSet;

import org.lansaza.lib.editor.dialogs.ReplaceTextDialog;
import org.lansaza.lib.render.RenderModule;

public final class ModuleListDialogCallback implements ReplaceTextDialog.ReplaceListener {
    public final ModuleRListPrefFragment fragment;
    public final RenderModule[] modules;

    public ModuleListDialogCallback(ModuleRListPrefFragment moduleRListPrefFragment, RenderModule[] moduleArr) {
        this.fragment = moduleRListPrefFragment;
        this.modules = moduleArr;
    }

    @Override
    public final void onReplace(String str, String str2, EnumSet enumSet) {
        // The array is the same reference the constructor received, so any change to its elements
        // before this call is seen here.
        ModuleRListPrefFragment.runSearchReplace(this.fragment, this.modules, str, str2, enumSet);
    }
}
