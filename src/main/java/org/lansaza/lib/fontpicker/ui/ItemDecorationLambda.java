/*
 * Holds no fields; it casts its receiver to dk and passes it with the composer and changed
 * arguments to composeScaffold, returning that result.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.material.dk;

import kotlin.jvm.functions.Function3;

public final class ItemDecorationLambda implements Function3 {
    @Override
    public final Object invoke(Object receiver, Object composer, Object changed) {
        return FontGroupsListUiComposableSingletons.composeScaffold((dk) receiver, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
