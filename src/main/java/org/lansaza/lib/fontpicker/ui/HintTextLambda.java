/*
 * Hands its composer and changed arguments to composeBoxTitle and returns that call's result; it
 * holds no fields.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function2;

public final class HintTextLambda implements Function2 {
    @Override
    public final Object invoke(Object composer, Object changed) {
        return FontGroupsListUiComposableSingletons.composeBoxTitle((androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
