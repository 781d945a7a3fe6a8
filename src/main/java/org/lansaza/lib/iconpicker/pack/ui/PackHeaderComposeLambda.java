/*
 * Stateless Function3 that forwards its m7_2, i0_2 and Integer arguments, in that order, to
 * ComposableSingletons.retryButton.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.foundation.layout.m7_2;
import androidx.compose.runtime.i0_2;

import kotlin.jvm.functions.Function3;

public final class PackHeaderComposeLambda implements Function3 {
    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        return ComposableSingletons.retryButton((m7_2) p1, (i0_2) p2, (Integer) p3);
    }
}
