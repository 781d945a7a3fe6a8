/*
 * A stateless one-argument function that casts its argument to Pair and returns
 * ApkPresetPack.Companion.fromPair of it.
 */
package org.lansaza.lib.loader.data;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class PairMapper implements Function1 {
    public PairMapper() {
    }

    @Override
    public final Object invoke(Object pair) {
        return ApkPresetPack.Companion.fromPair((Pair)pair);
    }
}
