/*
 * Relays a dialog item click to onGlobalSelected on the host, adding the GlobalsContext and item
 * list captured at construction to the dialog and clicked index n. The list is the same object
 * given to the constructor, so changes made to it elsewhere are visible here.
 */
package org.lansaza.lib.editor.expression;

import android.content.DialogInterface;

import java.util.ArrayList;

import org.lansaza.lib.render.GlobalsContext;

public final class ItemClickListener implements DialogInterface.OnClickListener {
    public final ExpressionToolbarButton host;
    public final GlobalsContext globals;
    public final ArrayList items;

    public ItemClickListener(final ExpressionToolbarButton host, final GlobalsContext globals, final ArrayList items) {
        this.host = host;
        this.globals = globals;
        this.items = items;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.host.onGlobalSelected(this.globals, this.items, dialogInterface, n);
    }
}
