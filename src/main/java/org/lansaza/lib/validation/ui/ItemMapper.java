/*
 * Stateless Function1 that casts its argument to ValidationState and passes it to
 * ComposableSingletonsKt.invokeNoopActionJ.
 */
package org.lansaza.lib.validation.ui;

import kotlin.jvm.functions.Function1;

public final class ItemMapper implements Function1 {
    public ItemMapper() {}

    @Override
    public final Object invoke(Object object) {
        return ComposableSingletonsKt.invokeNoopActionJ((ValidationState) object);
    }
}
