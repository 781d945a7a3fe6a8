/*
 * Eagerly created singleton EventBusBase whose getSubscriberIndex override returns a new
 * LockscreenSubscriberIndex on each call; every such index reads the same static map.
 */
package org.lansaza.lib;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class SubscriberIndexHolder extends EventBusBase {

    private static final SubscriberIndexHolder INSTANCE = new SubscriberIndexHolder();

    private SubscriberIndexHolder() {
        super();
    }

    public static SubscriberIndexHolder getInstance() {
        return INSTANCE;
    }

    @Override
    protected SubscriberInfoIndex getSubscriberIndex() {
        return new LockscreenSubscriberIndex();
    }

}
