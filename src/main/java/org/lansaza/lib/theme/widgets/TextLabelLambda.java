/*
 * Captures a label string. On invoke it passes the label, together with the m7_2 value, composer
 * and Integer it receives, to ThemeDialogsKt.appAlertDialogDismissLabel.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.m7_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class TextLabelLambda implements Function3 {

    public final String label;

    public TextLabelLambda(String label) {
        this.label = label;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object p1, Object p2, Object p3) {
        return ThemeDialogsKt.appAlertDialogDismissLabel(this.label, (m7_2) p1, (Composer) p2, (Integer) p3);
    }
}
