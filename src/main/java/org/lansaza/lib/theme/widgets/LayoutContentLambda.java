/*
 * Stateless three-argument callback that casts the scope, composer and changed arguments and
 * passes them to ButtonComposables.previewButtonsRow, returning what that call returns.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.m7_2;

import kotlin.jvm.functions.Function3;

public final class LayoutContentLambda implements Function3 {
    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return ButtonComposables.previewButtonsRow((m7_2) scope, (androidx.compose.runtime.i0_2) composer, (Integer) changed);
    }
}
