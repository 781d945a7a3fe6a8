/*
 * Stateless no-argument function that returns ButtonComposables.stubHEntry's result on each call.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class DefaultLambdaB implements Function0 {
    @Override
    public final Object invoke() {
        return ButtonComposables.stubHEntry();
    }
}
