/*
 * A stateless one-argument function that casts its argument to String and returns LoaderUtils.mapM
 * of it.
 */
package org.lansaza.lib.loader.data;

import kotlin.jvm.functions.Function1;

public final class StringMapperM implements Function1 {
    public StringMapperM() {
    }

    @Override
    public final Object invoke(Object value) {
        return LoaderUtils.mapM((String)value);
    }
}
