/*
 * Stateless three-argument callback that casts its inputs to g0_2, Composer and Integer and passes
 * them to ComposableSingletonsListItemKt.invoke.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.g0_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class ThemeContentLambda3 implements Function3 {
    @Override
    public final Object invoke(Object o, Object o2, Object o3) {
        return ComposableSingletonsListItemKt.invoke((g0_2) o, (Composer) o2, (Integer) o3);
    }
}
