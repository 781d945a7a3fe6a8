/*
 * Lists progress shapes. Only RECT and TRIANGLE take a separate height, and every shape except
 * CIRCLE takes a rotation.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum ProgressShape implements EnumLocalizer {
    SQUARE,
    RECT,
    CIRCLE,
    TRIANGLE;

    public boolean hasHeight() {
        return this == RECT || this == TRIANGLE;
    }

    public boolean hasRotation() {
        return this != CIRCLE;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
