/*
 * Stateless two-argument function casting its inputs to List and Set and returning
 * FontSetOperations.sortFontList of them.
 */
package org.lansaza.lib.fontpicker.model;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function2;

public final class FontListSortLambda implements Function2 {
    @Override
    public final Object invoke(final Object o, final Object o2) {
        return FontSetOperations.sortFontList((List) o, (Set) o2);
    }
}
