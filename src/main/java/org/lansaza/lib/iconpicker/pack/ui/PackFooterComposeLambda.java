/*
 * Stateless Function3 that casts its arguments to dk, i0_2 and Integer and passes them in that
 * order to ComposableSingletons.pickerSection.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.material.dk;
import androidx.compose.runtime.i0_2;

import kotlin.jvm.functions.Function3;

public final class PackFooterComposeLambda implements Function3 {
    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        return ComposableSingletons.pickerSection((dk) p1, (i0_2) p2, (Integer) p3);
    }
}
