/*
 * Builds one EventBus per host from an index the subclass supplies, then lets callers post events
 * and add or remove listeners whose one subscriber method takes a SubscriberExceptionEvent.
 */
package org.lansaza.lib;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

public abstract class KEventBusHost {

    private final static String TAG = KLog.tagOf(KEventBusHost.class);

    private final EventBus eventBus;

    /**
     * subscriberIndex() runs inside this superclass constructor, before subclass field
     * initializers, so implementations must not depend on their own instance fields; the builder
     * flag is true only in pre-release or debug builds.
     */
    protected KEventBusHost() {
        eventBus = EventBus.b()
                .a(subscriberIndex())
                .m(KEnv.isPreRelease() || KEnv.isDebug())
                .b();
    }

    public void post(Object event) {
        try {
            eventBus.q(event);
        } catch (OutOfMemoryError ex) {
            KLog.warnThrowable(TAG, "Out of memory, unable to post event!", ex);
        }
    }

    protected abstract org.greenrobot.eventbus.meta.SubscriberInfoIndex subscriberIndex();

    public final void register(SubscriberExceptionListener subscriber) {
        // v runs only when o returns false for this subscriber, and unregister mirrors this by
        // calling A only when o returns true.
        if (!eventBus.o(subscriber)) {
            eventBus.v(subscriber);
        }
    }

    public final synchronized void unregister(SubscriberExceptionListener subscriber) {
        if (eventBus.o(subscriber)) {
            eventBus.A(subscriber);
        }
    }

    public interface SubscriberExceptionListener {
        @Subscribe
        void onSubscriberExceptionEvent(@NonNull SubscriberExceptionEvent event);
    }
}
