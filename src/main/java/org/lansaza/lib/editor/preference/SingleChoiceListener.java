/*
 * Single-choice list callback that passes the tapped row to the owning list preference.
 */
package org.lansaza.lib.editor.preference;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public final class SingleChoiceListener
        implements MaterialDialog.ListCallback {
  public final ListPreference owner;

  public SingleChoiceListener(final ListPreference listPreference) {
    this.owner = listPreference;
  }

  @Override
  public final void onSelection(final MaterialDialog dialog, final View itemView, int position, final CharSequence text) {
    // Position, row view and label are all forwarded, so the owner chooses which of them
    // determines the saved value.
    this.owner.onSingleChoice(dialog, itemView, position, text);
  }
}
