/*
 * A stateless one-argument function that casts its argument to String and returns LoaderUtils.mapK
 * of it.
 */
package org.lansaza.lib.loader.data;

import kotlin.jvm.functions.Function1;

public final class StringMapperK implements Function1 {
    public StringMapperK() {
    }

    @Override
    public final Object invoke(Object value) {
        return LoaderUtils.mapK((String)value);
    }
}
