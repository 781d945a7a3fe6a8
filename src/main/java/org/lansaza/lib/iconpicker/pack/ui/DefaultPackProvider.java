/*
 * Stateless Function0 that returns whatever ComposableSingletons.emptyContent returns, on each
 * call.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function0;

public final class DefaultPackProvider implements Function0 {
    @Override
    public final Object invoke() {
        return ComposableSingletons.emptyContent();
    }
}
