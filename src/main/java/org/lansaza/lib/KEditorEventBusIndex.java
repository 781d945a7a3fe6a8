/*
 * Supplies EventBus with a prebuilt table of subscriber classes and their event-handler methods,
 * so registration can look them up instead of scanning classes by reflection. A static initializer
 * fills one map keyed by subscriber class before any lookup, and getSubscriberInfo only reads it.
 * Each entry gives a method name, an event type and optionally a thread mode; entries without a
 * mode use the EventBus default of delivery on the posting thread.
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
import org.greenrobot.eventbus.util.ThrowableFailureEvent;

/**
 * 编辑器事件总线索引
 */
public class KEditorEventBusIndex implements SubscriberInfoIndex {

    /**
     * Filled once in the static block and only read afterwards. A class put twice keeps only its
     * last entry.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to go on checking superclasses of this subscriber for more
        // subscriber info.
        putIndex(new SimpleSubscriberInfo(org.lansaza.lib.editor.preview.PreviewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPresetLoaded", org.lansaza.lib.editor.events.PresetLoadedEvent.class),
        }));

        // Content queue events are handled on a background thread, while preset and error events
        // go to the main thread. Method names must match the subscriber's methods exactly, or
        // registration fails when EventBus resolves them.
        putIndex(new SimpleSubscriberInfo(org.lansaza.lib.editor.EditorActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onStateChangedEvent", org.lansaza.lib.editor.EditorPresetManager.StateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPresetLoadedEvent", org.lansaza.lib.editor.EditorPresetManager.PresetLoadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPresetSavedEvent", org.lansaza.lib.editor.EditorPresetManager.PresetSavedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onContentLoadQueueDirty", org.lansaza.lib.content.events.ContentQueueDirtyEvent.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("onContentSourceQueueDirty", org.lansaza.lib.content.events.ContentSourceQueueDirtyEvent.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("onPresetManagerError", ThrowableFailureEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSubscriberExceptionEvent", SubscriberExceptionEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.lansaza.lib.editor.settings.BasePrefFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPresetLoaded", org.lansaza.lib.editor.events.PresetLoadedEvent.class),
            new SubscriberMethodInfo("onPermissionGranted", org.lansaza.lib.editor.events.PermissionGrantedEvent.class),
        }));

        // Listed under the base class itself. EventBus looks up each superclass of a registering
        // subscriber, so subclasses pick up these handlers.
        putIndex(new SimpleSubscriberInfo(org.lansaza.lib.editor.BaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEditorUpdateRequest", KUpdateRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSubscriberExceptionEvent", SubscriberExceptionEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.lansaza.lib.editor.BaseSettingsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPresetLoaded", org.lansaza.lib.editor.events.PresetLoadedEvent.class),
        }));

        // Load and save requests are handled on a background thread, not the main thread.
        putIndex(new SimpleSubscriberInfo(org.lansaza.lib.editor.EditorPresetManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPresetLoadRequest", org.lansaza.lib.editor.EditorPresetManager.PresetLoadRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("onPresetSaveRequest", org.lansaza.lib.editor.EditorPresetManager.PresetSaveRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("onSubscriberExceptionEvent", SubscriberExceptionEvent.class),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for unlisted classes, and EventBus then falls back to reflection for that
        // class.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
