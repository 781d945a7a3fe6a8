package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function2;

/**
 * Has no fields; forwards the composer arguments to composeDefaultFontPicker and returns its
 * result.
 */
public final class CaptionLambda implements Function2 {
    @Override
    public final Object invoke(Object composer, Object changed) {
        return FontGroupsListUiComposableSingletons.composeDefaultFontPicker((androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
