/*
 * Dialog click callback that saves the list entry at the tapped position as the owning
 * preference's value.
 */
package org.lansaza.lib.editor.preference;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class ListItemClickListener
        implements DialogInterface.OnClickListener {
  public final GlobalVarPref owner;

  public final ArrayList items;

  public ListItemClickListener(final GlobalVarPref globalVarPref, final ArrayList arrayList) {
    this.owner = globalVarPref;
    this.items = arrayList;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    // "which" indexes items directly, so items must match the dialog's rows in order. A mismatched
    // list throws IndexOutOfBoundsException.
    this.owner.saveValue(this.items.get(which));
  }
}
