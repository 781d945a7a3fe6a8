/*
 * A subscriber index for the lock-screen bus that maps each lock-screen subscriber class to its
 * handler methods, event types, thread modes and, for one handler, a priority. A static block
 * fills a shared map once at class load, and getSubscriberInfo is the read-only lookup that
 * EventBus uses when an object registers. Several classes subscribe to the same unlock and wake
 * events, so one post reaches all of them, in priority order.
 */
package org.lansaza.lib;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class KLockEventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<Class<?>, SubscriberInfo>();

    static {

        // None of these entries sets a ThreadMode, so each is delivered on whatever thread posted
        // the event.
        register(new SimpleSubscriberInfo(org.lansaza.lockscreen.KeyguardActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUserInteractionEvent", org.lansaza.lockscreen.events.UserInteractionEvent.class),
                new SubscriberMethodInfo("onUnlockRequest", org.lansaza.lockscreen.events.KeyguardUnlockRequest.class),
                new SubscriberMethodInfo("onScreenWakeRequest", org.lansaza.lockscreen.events.ScreenWakeRequest.class),
                new SubscriberMethodInfo("onSubscriberExceptionEvent", org.greenrobot.eventbus.SubscriberExceptionEvent.class),
        }));

        // Priority 99 (the default is 0) makes this view receive KeyguardUnlockRequest before the
        // activity and service on the same posting thread. False marks the handler as not sticky.
        register(new SimpleSubscriberInfo(org.lansaza.lockscreen.KeyguardOverlayView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onPresetLoadedEvent", org.lansaza.lib.editor.events.PresetLoadedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUnlockRequest", org.lansaza.lockscreen.events.KeyguardUnlockRequest.class, ThreadMode.POSTING, 99, false),
                new SubscriberMethodInfo("onSubscriberExceptionEvent", org.greenrobot.eventbus.SubscriberExceptionEvent.class),
        }));

        // loadPreset runs on the async executor. BACKGROUND delivers onContentCheckEvent on a
        // background thread, or on the poster's thread if that is already not the main thread.
        register(new SimpleSubscriberInfo(org.lansaza.lockscreen.LockPresetManager.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("loadPreset", org.lansaza.lockscreen.LockPresetManager.LoadPresetEvent.class, ThreadMode.ASYNC),
                new SubscriberMethodInfo("onContentCheckEvent", org.lansaza.lib.content.events.ContentCheckEvent.class, ThreadMode.BACKGROUND),
                new SubscriberMethodInfo("onSubscriberExceptionEvent", org.greenrobot.eventbus.SubscriberExceptionEvent.class),
        }));

        // Receives the same unlock and wake requests as KeyguardActivity, plus lock requests, all
        // on the posting thread.
        register(new SimpleSubscriberInfo(org.lansaza.lockscreen.LockService.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUnlockRequest", org.lansaza.lockscreen.events.KeyguardUnlockRequest.class),
                new SubscriberMethodInfo("onLockRequest", org.lansaza.lockscreen.events.KeyguardLockRequest.class),
                new SubscriberMethodInfo("onScreenWakeRequest", org.lansaza.lockscreen.events.ScreenWakeRequest.class),
                new SubscriberMethodInfo("onSubscriberExceptionEvent", org.greenrobot.eventbus.SubscriberExceptionEvent.class),
        }));

    }

    private static void register(SubscriberInfo info) {
        subscriberInfos.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Unlisted classes get null.
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
