/*
 * A stateless one-argument function that casts its argument to String and returns LoaderUtils.mapA
 * of it.
 */
package org.lansaza.lib.loader.data;

import kotlin.jvm.functions.Function1;

public final class StringMapperA implements Function1 {
    public StringMapperA() {
    }

    @Override
    public final Object invoke(Object value) {
        return LoaderUtils.mapA((String)value);
    }
}
