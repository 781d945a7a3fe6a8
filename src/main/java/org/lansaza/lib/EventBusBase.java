/*
 * Wraps one EventBus built from a subclass-supplied subscriber index, with subscriber exception
 * logging on only in debug builds. Register and unregister check isRegistered first, and listeners
 * get the bus's SubscriberExceptionEvent through the nested interface.
 */
package org.lansaza.lib;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.lansaza.config.BuildEnv;

public abstract class EventBusBase {

    private static final String TAG = KLog.tagFor(EventBusBase.class);

    private final EventBus eventBus;

    /**
     * getSubscriberIndex runs inside this constructor, before any subclass constructor body, so
     * implementations must not depend on subclass instance fields.
     */
    protected EventBusBase() {
        eventBus = EventBus.builder()
                .addIndex(getSubscriberIndex())
                .logSubscriberExceptions(BuildEnv.isDebugBuild())
                .build();
    }

    protected abstract SubscriberInfoIndex getSubscriberIndex();

    /**
     * An OutOfMemoryError during delivery is logged and the event dropped; other throwables still
     * reach the caller.
     */
    public void post(Object event) {
        try {
            eventBus.post(event);
        } catch (OutOfMemoryError e) {
            KLog.warnWithError(TAG, "Out of memory, unable to post event!", e);
        }
    }

    public final void register(ExceptionListener listener) {
        if (!eventBus.isRegistered(listener)) {
            eventBus.register(listener);
        }
    }

    public final void unregister(ExceptionListener listener) {
        synchronized (this) {
            if (eventBus.isRegistered(listener)) {
                eventBus.unregister(listener);
            }
        }
    }

    public interface ExceptionListener {
        @Subscribe
        void onSubscriberExceptionEvent(@NonNull SubscriberExceptionEvent exception);
    }
}
