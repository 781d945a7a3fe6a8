/*
 * Adapts PenroseTiles.primaryTile to Kotlin's Function2, unboxing both arguments to int and
 * returning the result boxed.
 */
package org.lansaza.lib.utils;

import kotlin.jvm.functions.Function2;

public final class PenroseTilesPrimaryFunction implements Function2
{
    @Override
    public final Object invoke(final Object o, final Object o2) {
        return PenroseTiles.primaryTile((int)o, (int)o2);
    }
}
