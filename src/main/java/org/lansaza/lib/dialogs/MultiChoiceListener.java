/*
 * Forwards each item toggle, with the checked array, the dialog, the index and the new state, to
 * MultiChoiceActions.onItemChecked. The array is held by reference and can be shared.
 */
package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public MultiChoiceListener(boolean[] checked) {
        this.checked = checked;
    }

    @Override // android.content.DialogInterface.OnMultiChoiceClickListener
    public final void onClick(DialogInterface dialogInterface, int n, boolean isChecked) {
        org.lansaza.lib.dialogs.MultiChoiceActions.onItemChecked(this.checked, dialogInterface, n, isChecked);
    }
}
