/*
 * Hands out ids from one shared atomic counter that starts at Integer.MAX_VALUE and decreases by
 * one per call, so the first id is Integer.MAX_VALUE minus one and concurrent callers get distinct
 * values.
 */
package org.lansaza.lib.render.view;

import java.util.concurrent.atomic.AtomicInteger;

public class AtomicViewId {

    private static final AtomicViewId instance = new AtomicViewId();

    private final AtomicInteger idCounter;

    /**
     * Ids count down starting from {@link Integer#MAX_VALUE}.
     */
    private AtomicViewId() {
        idCounter = new AtomicInteger(Integer.MAX_VALUE);
    }

    private int nextId() {
        return idCounter.decrementAndGet();
    }

    public static int nextUniqueId() {
        return instance.nextId();
    }
}
