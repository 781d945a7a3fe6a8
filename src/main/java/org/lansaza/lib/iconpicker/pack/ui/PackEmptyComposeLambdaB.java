/*
 * Stateless Function2 that passes its i0_2 and Integer arguments straight to
 * ComposableSingletons.materialIconPicker.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.runtime.i0_2;

import kotlin.jvm.functions.Function2;

public final class PackEmptyComposeLambdaB implements Function2 {
    @Override
    public final Object invoke(Object p1, Object p2) {
        return ComposableSingletons.materialIconPicker((i0_2) p1, (Integer) p2);
    }
}
