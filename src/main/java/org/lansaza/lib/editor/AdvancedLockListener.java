/*
 * Adapts a callback interface to the editor's static handler: each call to a forwards its item,
 * button and boolean, together with the captured activity and settings, to
 * LockAdvancedEditorActivity.onItemCheckedChanged.
 */
package org.lansaza.lib.editor;

import android.widget.CompoundButton;

import org.lansaza.config.ScreenLockSettings;

public final class AdvancedLockListener implements m8.b_2 {
    public final LockAdvancedEditorActivity activity;
    public final ScreenLockSettings settings;

    public AdvancedLockListener(LockAdvancedEditorActivity activity, ScreenLockSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public final void a(n8.c_2 item, CompoundButton compoundButton, boolean z) {
        LockAdvancedEditorActivity.onItemCheckedChanged(this.activity, this.settings, item, compoundButton, z);
    }
}
