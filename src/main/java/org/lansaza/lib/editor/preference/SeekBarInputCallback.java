/*
 * Forwards the text typed into a MaterialDialog input box to SeekBarPreference.onInputEntered for
 * the preference it was created with.
 */
package org.lansaza.lib.editor.preference;

import com.afollestad.materialdialogs.MaterialDialog;

public final class SeekBarInputCallback
        implements MaterialDialog.InputCallback {
    public final SeekBarPreference preference;

    public SeekBarInputCallback(SeekBarPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onInput(MaterialDialog dialog, CharSequence input) {
        SeekBarPreference.onInputEntered(preference, dialog, input);
    }
}
