/*
 * Dialog click callback that passes the tapped index and the offered variable array to the owning
 * preference.
 */
package org.lansaza.lib.editor.preference;

import android.content.DialogInterface;

import org.lansaza.lib.render.GlobalVar;

public final class GlobalVarClickListener
        implements DialogInterface.OnClickListener {
  public final BasePreference owner;

  public final GlobalVar[] variables;

  public GlobalVarClickListener(final BasePreference basePreference, final GlobalVar[] globalVarArray) {
    this.owner = basePreference;
    this.variables = globalVarArray;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    // The owner uses the array to turn "which" into the chosen variable. The array must be the
    // same one the dialog listed, in the same order.
    this.owner.onVarSelected(this.variables, dialog, which);
  }
}
