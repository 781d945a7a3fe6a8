package org.lansaza.lib.editor.preview;

import android.widget.NumberPicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Keeps both number pickers so the dialog button click can hand them, with the option, to
 * onCountSelected. The listener adds no logic of its own.
 */
public final class PreviewScreenListener implements MaterialDialog.SingleButtonCallback {
    public final PreviewScreenOption option;
    public final NumberPicker firstPicker;
    public final NumberPicker secondPicker;

    public PreviewScreenListener(PreviewScreenOption previewScreenOption, NumberPicker numberPicker, NumberPicker numberPicker2) {
        this.option = previewScreenOption;
        this.firstPicker = numberPicker;
        this.secondPicker = numberPicker2;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction action) {
        this.option.onCountSelected(this.firstPicker, this.secondPicker, dialog, action);
    }
}
