/*
 * Dialog click callback that saves the owner's key at the tapped index.
 */
package org.lansaza.lib.editor.preference;

import android.content.DialogInterface;

public final class StringArrayClickListener
        implements DialogInterface.OnClickListener {
  public final ChoicePref owner;

  public StringArrayClickListener(final ChoicePref choicePref) {
    this.owner = choicePref;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    // Keys are trimmed before saving, so a key " left " is stored as "left".
    owner.saveValue(owner.keys[which].trim());
  }
}
