/*
 * Passes its composer and changed arguments to composeEmptyFontList and returns that call's
 * result; it holds no fields.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function2;

public final class LabelLambda implements Function2 {
    @Override
    public final Object invoke(Object composer, Object changed) {
        return FontGroupsListUiComposableSingletons.composeEmptyFontList((androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
