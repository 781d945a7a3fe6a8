/*
 * Button listener for a multi-choice dialog that passes the callback, the item list, the
 * checked-state array and the clicked index to MultiChoiceActions.onItemsClicked.
 */
package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class CheckedItemsClickListener implements DialogInterface.OnClickListener {
    public final Function1 callback;
    /**
     * Stored by reference, not copied, so onItemsClicked sees any toggles written into the same
     * array before the click.
     */
    public final boolean[] checked;
    public final List items;

    public CheckedItemsClickListener(Function1 callback, List items, boolean[] checked) {
        this.callback = callback;
        this.items = items;
        this.checked = checked;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int n) {
        org.lansaza.lib.dialogs.MultiChoiceActions.onItemsClicked(this.callback, this.items, this.checked, dialogInterface, n);
    }
}
