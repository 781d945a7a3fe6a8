/*
 * Stateless two-argument function; casts its inputs to FontGroup and Set and returns
 * FontSetOperations.selectFontSet of them.
 */
package org.lansaza.lib.fontpicker.model;

import java.util.Set;

import kotlin.jvm.functions.Function2;

public final class FontSetSelectLambda implements Function2 {
    @Override
    public final Object invoke(final Object o, final Object o2) {
        return FontSetOperations.selectFontSet((FontGroup) o, (Set) o2);
    }
}
