/*
 * Adapts a dialog callback to PreviewRatioOption by implementing MaterialDialog.k_2. It keeps the
 * option and the value strings and forwards b's arguments, with the values, to onRatioSelected,
 * returning its result unchanged.
 */
package org.lansaza.lib.editor.preview;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public final class PreviewRatioListener implements MaterialDialog.k_2 {
    public final PreviewRatioOption option;
    public final String[] values;

    public PreviewRatioListener(PreviewRatioOption previewRatioOption, String[] strArr) {
        this.option = previewRatioOption;
        this.values = strArr;
    }

    @Override
    public final boolean b(MaterialDialog dialog, View view, int i, CharSequence charSequence) {
        return this.option.onRatioSelected(this.values, dialog, view, i, charSequence);
    }
}
