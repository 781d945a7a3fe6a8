/*
 * A process-wide singleton KBus whose index hook supplies the lock-screen subscriber table.
 */
package org.lansaza.lib;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

@SuppressWarnings("unused")
public class KLockBus extends KBus {

    private static final KLockBus instance = new KLockBus();

    public static KLockBus get() {
        return instance;
    }

    private KLockBus() {
        super();
    }

    @Override
    protected SubscriberInfoIndex getEventBusIndex() {
        // A new index object is returned on every call, but its table is static, so every instance
        // shares the same data.
        return new KLockEventBusIndex();
    }
}
