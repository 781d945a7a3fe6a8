/*
 * Kotlin function that casts its argument to a String and returns KFile.normalize of it.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function1;

public final class StringToUriFunction implements Function1 {
    @Override
    public final Object invoke(Object path) {
        return KFile.normalize((String) path);
    }
}
