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

    protected EventBusBase() {
        eventBus = EventBus.b()
                .addIndex(getSubscriberIndex())
                .l(BuildEnv.isDebugBuild())
                .b();
    }

    protected abstract SubscriberInfoIndex getSubscriberIndex();

    public void post(Object event) {
        try {
            eventBus.q(event);
        } catch (OutOfMemoryError e) {
            KLog.warnWithError(TAG, "Out of memory, unable to post event!", e);
        }
    }

    public final void register(ExceptionListener listener) {
        if (!eventBus.o(listener)) {
            eventBus.v(listener);
        }
    }

    public final void unregister(ExceptionListener listener) {
        synchronized (this) {
            if (eventBus.o(listener)) {
                eventBus.A(listener);
            }
        }
    }

    public interface ExceptionListener {
        @Subscribe
        void onSubscriberExceptionEvent(@NonNull SubscriberExceptionEvent exception);
    }
}
