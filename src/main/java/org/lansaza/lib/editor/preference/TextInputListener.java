/*
 * Text-input callback that passes the typed text from a dialog to the owning number preference.
 */
package org.lansaza.lib.editor.preference;

import com.afollestad.materialdialogs.MaterialDialog;

public final class TextInputListener
        implements MaterialDialog.InputCallback {
  public final NumberPref owner;

  public TextInputListener(final NumberPref numberPref) {
    this.owner = numberPref;
  }

  @Override
  public final void onInput(final MaterialDialog dialog, final CharSequence text) {
    // The text arrives unparsed, so the owner is responsible for parsing it and rejecting
    // non-numeric input.
    this.owner.onInputEntered(dialog, text);
  }
}
