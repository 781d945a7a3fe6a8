/*
 * A hand-built EventBus subscriber index that maps each subscriber class to the handler methods it
 * declares, with each method's event type and delivery thread. The static block fills one shared
 * map once, when the class is loaded. EventBus calls getSubscriberInfo when an object registers,
 * so it can bind handlers from this table instead of scanning the class by reflection. Each method
 * name and event type must match a method on the real class, because EventBus resolves methods by
 * name and parameter type.
 */
package org.lansaza.lib;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class KEngineEventBusIndex implements SubscriberInfoIndex {
    /**
     * Static, so every instance shares one table; it is written only during class initialization
     * and only read after that.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<Class<?>, SubscriberInfo>();

    static {

        // The true argument lets EventBus also check superclasses. Entries without a ThreadMode
        // are delivered with the library default, on the posting thread.
        register(new SimpleSubscriberInfo(org.lansaza.lib.services.BaseService.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onCacheWriteRequest", org.lansaza.lib.services.BaseService.CacheWriteRequest.class, ThreadMode.ASYNC),
                new SubscriberMethodInfo("onSubscriberExceptionEvent", org.greenrobot.eventbus.SubscriberExceptionEvent.class),
        }));

        register(new SimpleSubscriberInfo(org.lansaza.lib.brokers.UnreadBroker.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUpdateRequest", org.lansaza.lib.brokers.UnreadBroker.UpdateRequest.class, ThreadMode.ASYNC),
                new SubscriberMethodInfo("onSubscriberExceptionEvent", org.greenrobot.eventbus.SubscriberExceptionEvent.class),
        }));

        register(new SimpleSubscriberInfo(org.lansaza.lib.KConfig.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onSaveRequest", org.lansaza.lib.KConfig.SaveRequestEvent.class, ThreadMode.ASYNC),
                new SubscriberMethodInfo("onSubscriberExceptionEvent", org.greenrobot.eventbus.SubscriberExceptionEvent.class),
        }));

        // Only the two ASYNC request handlers are listed for this class; each runs on EventBus's
        // background executor, off the posting thread.
        register(new SimpleSubscriberInfo(org.lansaza.lib.services.CoreService.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLocationUpdateRequest", org.lansaza.lib.services.CoreService.LocationUpdateRequest.class, ThreadMode.ASYNC),
                new SubscriberMethodInfo("onTrafficUpdateRequest", org.lansaza.lib.services.CoreService.TrafficUpdateRequest.class, ThreadMode.ASYNC),
        }));

        // MAIN matches the @Subscribe annotation on KServiceReceiver.onUpdateRequest, so refresh
        // callbacks always run on the UI thread.
        register(new SimpleSubscriberInfo(org.lansaza.lib.KServiceReceiver.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUpdateRequest", org.lansaza.lib.KUpdateRequest.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSubscriberExceptionEvent", org.greenrobot.eventbus.SubscriberExceptionEvent.class),
        }));

        register(new SimpleSubscriberInfo(org.lansaza.lib.brokers.BatteryBroker.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUpdateRequest", org.lansaza.lib.brokers.BatteryBroker.UpdateRequest.class, ThreadMode.ASYNC),
                new SubscriberMethodInfo("onSubscriberExceptionEvent", org.greenrobot.eventbus.SubscriberExceptionEvent.class),
        }));

        register(new SimpleSubscriberInfo(org.lansaza.lib.brokers.ExecBroker.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onExecRequest", org.lansaza.lib.brokers.ExecBroker.ExecRequest.class, ThreadMode.ASYNC),
                new SubscriberMethodInfo("onSubscriberExceptionEvent", org.greenrobot.eventbus.SubscriberExceptionEvent.class),
        }));

        // The method name differs from the event type's name; lookup uses the name exactly as
        // written here, paired with CalendarQueryRequest.
        register(new SimpleSubscriberInfo(org.lansaza.lib.brokers.CalendarBroker.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onExecRequest", org.lansaza.lib.brokers.CalendarBroker.CalendarQueryRequest.class, ThreadMode.ASYNC),
                new SubscriberMethodInfo("onSubscriberExceptionEvent", org.greenrobot.eventbus.SubscriberExceptionEvent.class),
        }));

        register(new SimpleSubscriberInfo(org.lansaza.lib.KBus.BusExceptionHandler.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onSubscriberExceptionEvent", org.greenrobot.eventbus.SubscriberExceptionEvent.class),
        }));

    }

    /**
     * Keyed by subscriber class, so registering the same class a second time replaces the earlier
     * entry.
     */
    private static void register(SubscriberInfo info) {
        subscriberInfos.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Classes not in the table get null, which tells EventBus to find that class's handlers
        // some other way.
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
