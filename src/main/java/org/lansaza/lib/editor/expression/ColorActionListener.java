/*
 * Forwards the dialog callback c to onColorSelected on the host, adding the ColorPickerDialogView
 * captured at construction to the dialog and action it receives. The host gets the same picker
 * view object each time.
 */
package org.lansaza.lib.editor.expression;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.margaritov.preference.colorpicker.ColorPickerDialogView;

public final class ColorActionListener implements MaterialDialog.l {
    public final ExpressionToolbarButton host;
    public final ColorPickerDialogView colorView;

    public ColorActionListener(final ExpressionToolbarButton host, final ColorPickerDialogView colorView) {
        this.host = host;
        this.colorView = colorView;
    }

    @Override
    public final void c(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        this.host.onColorSelected(this.colorView, materialDialog, dialogAction);
    }
}
