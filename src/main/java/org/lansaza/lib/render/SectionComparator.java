/*
 * Orders RenderModule.Section values by delegating each comparison to RenderModule.compareOrder.
 * Both arguments are cast, so comparing any other type throws.
 */
package org.lansaza.lib.render;

import java.util.Comparator;

public final class SectionComparator implements Comparator {
    public SectionComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return RenderModule.compareOrder((RenderModule.Section) obj, (RenderModule.Section) obj2);
    }
}
