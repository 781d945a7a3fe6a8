/*
 * Two-argument callback that casts a composer and flags and returns
 * DialogSingletons.titledDialogContent's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class PreviewLambda2 implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return DialogSingletons.titledDialogContent((androidx.compose.runtime.i0_2) obj, (Integer) obj2);
    }
}
