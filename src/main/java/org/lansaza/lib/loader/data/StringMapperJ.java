/*
 * A stateless one-argument function that casts its argument to String and returns LoaderUtils.mapJ
 * of it.
 */
package org.lansaza.lib.loader.data;

import kotlin.jvm.functions.Function1;

public final class StringMapperJ implements Function1 {
    public StringMapperJ() {
    }

    @Override
    public final Object invoke(Object value) {
        return LoaderUtils.mapJ((String)value);
    }
}
