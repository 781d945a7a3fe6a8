/*
 * Captures a string and works as a three-argument function. It passes the string, with its
 * arguments cast to m7_2, androidx.compose.runtime.i0_2 and Integer, to
 * IconPickerUIKt.errorButtonEntry$lambda$5.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.layout.m7_2;

import kotlin.jvm.functions.Function3;

public final class IconTextFunction implements Function3 {

    public IconTextFunction(String text0) {
        this.text = text0;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        Object errorButtonEntry$lambda$5;
        errorButtonEntry$lambda$5 = IconPickerUIKt.errorButtonEntry$lambda$5(this.text, (m7_2) p0, (androidx.compose.runtime.i0_2) p1, (Integer) p2);
        return errorButtonEntry$lambda$5;
    }

    public final String text;
}
