/*
 * Relays callback a to onFaveSelected on the host. It passes the item list stored at construction
 * first, then the dialog, view, position n and text unchanged. Each instance is tied to one host
 * and one list.
 */
package org.lansaza.lib.editor.expression;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public final class ItemSelectListener implements MaterialDialog.h_2 {
    public final ExpressionToolbarButton host;
    public final ArrayList items;

    public ItemSelectListener(final ExpressionToolbarButton host, final ArrayList items) {
        this.host = host;
        this.items = items;
    }

    @Override
    public final void a(final MaterialDialog materialDialog, final View view, final int n, final CharSequence charSequence) {
        this.host.onFaveSelected(this.items, materialDialog, view, n, charSequence);
    }
}
