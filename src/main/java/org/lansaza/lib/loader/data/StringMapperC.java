/*
 * A stateless one-argument function that casts its argument to String and returns LoaderUtils.mapC
 * of it.
 */
package org.lansaza.lib.loader.data;

import kotlin.jvm.functions.Function1;

public final class StringMapperC implements Function1 {
    public StringMapperC() {
    }

    @Override
    public final Object invoke(Object value) {
        return LoaderUtils.mapC((String)value);
    }
}
