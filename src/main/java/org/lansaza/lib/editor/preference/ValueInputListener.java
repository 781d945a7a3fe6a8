/*
 * Text-input callback that passes the typed text from a dialog to the owning seek-bar preference.
 */
package org.lansaza.lib.editor.preference;

import com.afollestad.materialdialogs.MaterialDialog;

public final class ValueInputListener
        implements MaterialDialog.InputCallback {
  public final SeekBarPreference owner;

  public ValueInputListener(final SeekBarPreference seekBarPreference) {
    this.owner = seekBarPreference;
  }

  @Override
  public final void onInput(final MaterialDialog dialog, final CharSequence text) {
    // The raw text goes to the owner unchanged, so the owner handles parsing and range checks.
    this.owner.onValueEntered(dialog, text);
  }
}
