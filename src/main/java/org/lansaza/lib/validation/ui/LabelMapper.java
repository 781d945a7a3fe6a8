/*
 * Stateless Function1 that casts its argument to ValidationState and passes it to
 * ComposableSingletonsKt.invokeNoopActionN.
 */
package org.lansaza.lib.validation.ui;

import kotlin.jvm.functions.Function1;

public final class LabelMapper implements Function1 {
    public LabelMapper() {}

    @Override
    public final Object invoke(Object object) {
        return ComposableSingletonsKt.invokeNoopActionN((ValidationState) object);
    }
}
