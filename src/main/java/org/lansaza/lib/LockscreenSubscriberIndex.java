/*
 * Precomputed EventBus subscriber index: a static map from each lock-screen subscriber class to
 * its handler method names, event types and delivery threads, filled once when the class loads.
 * EventBus asks getSubscriberInfo for a class and uses the returned entry instead of scanning that
 * class for annotated methods; a class not registered here gets null. Handlers are matched by name
 * as a string, so renaming a handler method or changing its parameter type means updating the
 * matching entry here.
 */
package org.lansaza.lib;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;
import org.lansaza.lockscreen.KeyguardActivity;
import org.lansaza.lockscreen.KeyguardOverlayView;
import org.lansaza.lockscreen.LockService;
import org.lansaza.lockscreen.LockScreenContext;
import org.lansaza.lockscreen.event.FlagEvent;
import org.lansaza.lockscreen.event.PresetHolder;
import org.lansaza.lockscreen.event.ScreenEvent;
import org.lansaza.lockscreen.event.SettingsEvent;
import org.lansaza.lockscreen.event.StateEvent;

public class LockscreenSubscriberIndex implements SubscriberInfoIndex {

    /**
     * The map is keyed by exact class, so a subclass of a listed subscriber gets no entry from
     * here.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBERS_BY_CLASS = new HashMap<>();

    static {
        // The true flag tells SimpleSubscriberInfo to also check superclass info, and entries
        // without a thread mode use the default POSTING delivery. onUnlockRequest here has
        // priority 99 and is not sticky, so for a StateEvent it runs before the default-priority
        // onUnlockRequest handlers of LockService and KeyguardActivity.
        putInfo(new SimpleSubscriberInfo(KeyguardOverlayView.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onPresetLoadedEvent", PresetHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUnlockRequest", StateEvent.class, ThreadMode.POSTING, 99, false),
                new SubscriberMethodInfo("onSubscriberExceptionEvent", SubscriberExceptionEvent.class),
        }));
        putInfo(new SimpleSubscriberInfo(org.lansaza.lib.EventBusBase.ExceptionListener.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSubscriberExceptionEvent", SubscriberExceptionEvent.class),
        }));
        // loadPreset uses ASYNC, so each PresetLoadEvent runs on a separate pool thread and blocks
        // neither the poster nor the main thread.
        putInfo(new SimpleSubscriberInfo(LockScreenContext.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("loadPreset", LockScreenContext.PresetLoadEvent.class, ThreadMode.ASYNC),
                new SubscriberMethodInfo("onSubscriberExceptionEvent", SubscriberExceptionEvent.class),
                new SubscriberMethodInfo("onGlobalChanged", LockScreenContext.GlobalChangedEvent.class),
        }));
        // onUpdate uses BACKGROUND, which reuses the posting thread unless that thread is the main
        // thread.
        putInfo(new SimpleSubscriberInfo(LockService.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUnlockRequest", StateEvent.class),
                new SubscriberMethodInfo("onLockRequest", ScreenEvent.class),
                new SubscriberMethodInfo("onScreenWakeRequest", SettingsEvent.class),
                new SubscriberMethodInfo("onSubscriberExceptionEvent", SubscriberExceptionEvent.class),
                new SubscriberMethodInfo("onLoadNotificationPresetEvent", LockService.LoadNotificationPresetEvent.class),
                new SubscriberMethodInfo("onUpdate", LockScreenContext.RenderFlagsEvent.class, ThreadMode.BACKGROUND),
        }));
        putInfo(new SimpleSubscriberInfo(KeyguardActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUserInteractionEvent", FlagEvent.class),
                new SubscriberMethodInfo("onUnlockRequest", StateEvent.class),
                new SubscriberMethodInfo("onScreenWakeRequest", SettingsEvent.class),
                new SubscriberMethodInfo("onSubscriberExceptionEvent", SubscriberExceptionEvent.class),
        }));
    }

    /**
     * A second entry for the same class would replace the first.
     */
    private static void putInfo(SubscriberInfo info) {
        SUBSCRIBERS_BY_CLASS.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBERS_BY_CLASS.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
