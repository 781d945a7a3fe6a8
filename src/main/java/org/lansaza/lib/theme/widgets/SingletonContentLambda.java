/*
 * Keeps no state. Each call casts the composer, unboxes the change flags and runs
 * TextCheckBoxComposables.renderSample; it is the body wrapped by sampleLambda.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class SingletonContentLambda implements Function2 {
    public SingletonContentLambda() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return TextCheckBoxComposables.renderSample((Composer) composer, ((Integer) changed).intValue());
    }
}
