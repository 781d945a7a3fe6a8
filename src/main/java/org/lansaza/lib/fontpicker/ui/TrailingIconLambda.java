/*
 * Forwards its composer and changed arguments to composeFontList and returns whatever that call
 * returns; it holds no fields.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function2;

public final class TrailingIconLambda implements Function2 {
    @Override
    public final Object invoke(Object composer, Object changed) {
        return FontGroupsListUiComposableSingletons.composeFontList((androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
