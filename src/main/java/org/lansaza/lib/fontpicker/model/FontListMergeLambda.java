/*
 * Stateless two-argument function casting its inputs to List and Set and returning
 * FontSetOperations.mergeFontList of them.
 */
package org.lansaza.lib.fontpicker.model;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function2;

public final class FontListMergeLambda implements Function2 {
    @Override
    public final Object invoke(final Object o, final Object o2) {
        return FontSetOperations.mergeFontList((List) o, (Set) o2);
    }
}
