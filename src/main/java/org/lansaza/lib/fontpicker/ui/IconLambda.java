/*
 * Holds no fields; it forwards its composer and changed arguments to composeTitleText and returns
 * what that call returns.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function2;

public final class IconLambda implements Function2 {
    @Override
    public final Object invoke(Object composer, Object changed) {
        return FontGroupsListUiComposableSingletons.composeTitleText((androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
