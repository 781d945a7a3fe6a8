/*
 * Multi-choice list callback that passes the dialog's selection to the owning list preference.
 */
package org.lansaza.lib.editor.preference;

import com.afollestad.materialdialogs.MaterialDialog;

public final class MultiChoiceListener
        implements MaterialDialog.ListCallbackMultiChoice {
  public final ListPreference owner;

  public MultiChoiceListener(final ListPreference listPreference) {
    this.owner = listPreference;
  }

  @Override
  public final boolean onSelection(final MaterialDialog dialog, final Integer[] which, final CharSequence[] text) {
    // The owner's return value passes straight back to the dialog library, which uses it to decide
    // whether to accept the selection.
    return this.owner.onMultiChoice(dialog, which, text);
  }
}
