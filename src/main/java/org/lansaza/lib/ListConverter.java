/*
 * Adapts ContentManager.mergeFlags into a callback by casting its single argument to a list of
 * integers.
 */
package org.lansaza.lib;

import java.util.List;

public final class ListConverter implements t9.o_2 {
    @Override
    public final Object apply(Object list) {
        return ContentManager.mergeFlags((List<Integer>) list);
    }
}
