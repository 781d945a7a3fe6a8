/*
 * Adapts a no-argument callback to a plain View click listener by forwarding the callback and the
 * clicked view to DialogCallbacks.onViewClicked.
 */
package org.lansaza.lib.dialogs;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ViewClickListener implements View.OnClickListener {
    public final Function0 callback;

    public ViewClickListener(Function0 callback) {
        this.callback = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        org.lansaza.lib.dialogs.DialogCallbacks.onViewClicked(this.callback, view);
    }
}
