/*
 * Holds the lock screen's single rendering context: the current preset, the resource loader for
 * its archive, the screen render info and a set of pending update flags. Creating it registers it
 * on the event bus and posts a PresetLoadEvent. loadPreset then runs asynchronously, builds a new
 * preset in a local, swaps it in and announces it with a PresetHolder event. Callbacks and
 * receivers add flags through addUpdateFlags. Each call to updateFrame uses them under the same
 * lock: it adds time flags once per wall-clock second, updates the root module, posts a
 * RenderFlagsEvent for non-lightweight changes and clears the flags.
 */
package org.lansaza.lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.lansaza.config.MainSettings;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.EventBusBase;
import org.lansaza.lib.KustomUpdateReceiver;
import org.lansaza.lib.PresetListener;
import org.lansaza.lib.ResourceLoader;
import org.lansaza.lib.SubscriberIndexHolder;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.ContentManager;
import org.lansaza.lib.KFile;
import org.lansaza.lib.annotation.Event;
import org.lansaza.lib.brokers.Broker;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.ContentBroker;
import org.lansaza.lib.brokers.LocationServiceBroker;
import org.lansaza.config.DebugConfig;
import org.lansaza.lib.caching.KFileCache;
import org.lansaza.lib.content.cache.MemoryCache;
import org.lansaza.lib.content.request.ContentRequestManager;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RootLayerModule;
import org.lansaza.lib.utils.ErrorReporter;
import org.lansaza.lib.utils.DisplayUtils;
import org.lansaza.lockscreen.event.PresetHolder;

/**
 * Receives the rendering callbacks that presets and modules make for settings, scaling, brokers,
 * time and invalidation. The constructor is private, so the one instance comes from getInstance.
 */
public class LockScreenContext implements KContext, PresetListener, EventBusBase.ExceptionListener {

    /**
     * Lazily created process-wide instance. It keeps only the application context, so it does not
     * hold on to an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static LockScreenContext instance;
    private static final String LOG_TAG = KLog.makeLogTag(LockScreenContext.class);

    /**
     * Wrapped context returned by getAppContext, assigned in the constructor from
     * KContext.forContext.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private final Context context;
    /**
     * Pending flags. They start with every flag set, so the first frame does a full update. Both
     * addUpdateFlags and updateFrame synchronize on this object.
     */
    private final UpdateFlags updateFlags = new UpdateFlags().addFlags(UpdateFlags.FLAG_ALL);
    private final KContext.RenderInfo renderState = new KContext.RenderInfo();
    /**
     * Time of the last frame whose flags needed ticks. updateFrame compares its second with the
     * current one to decide whether to recompute time flags.
     */
    private DateTime lastTime = new DateTime();
    private DateTime currentTime = new DateTime();
    private Preset preset;
    private ResourceLoader renderConfig;
    /**
     * Set from the root module after each update in updateFrame and read through isTimeQueued.
     */
    private boolean timeQueued = false;

    private LockScreenContext(@NonNull Context context) {
        this.context = context.getApplicationContext();
        appContext = KContext.forContext(this.context);

        SubscriberIndexHolder.getInstance().register(this);

        Point size = DisplayUtils.getScreenSize(getAppContext());
        renderState.setSize(size.x,size.y);
        renderState.setScreenCounts(3,3);

        AppSettings appSettings = AppSettings.getInstance(getAppContext());
        // Initial resource loader, built from the archive that AppSettings records for this render
        // state; loadPreset later replaces it.
        this.renderConfig = new ResourceLoader.Builder(getAppContext(), renderState.getVariant())
                .fromPath(appSettings.loadArchive(renderState))
                .build();

        // Default preset, so preset is not null before the asynchronous load finishes.
        this.preset = new Preset(this, context.getString(R.string.preset_default));

        new KustomUpdateReceiver(this)
                .start(this.context);

        // Post first event
        SubscriberIndexHolder.getInstance().post(new PresetLoadEvent(null, false));
    }

    @Override
    public ResourceLoader getPrefs() {
        return renderConfig;
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }

    @Override
    public void onValueChanged(@NonNull String key, @NonNull Object value) {
        // Globals go only to the current root module. Changes that arrive while there is no preset
        // or no root module are dropped.
        if (getPreset() != null && getPreset().getRootModule() != null) {
            getPreset().getRootModule().setGlobalValue(key, value);
        }
    }

    @Override
    public double scale(double dimensionInPixels) {
        // Scales by the user multiplier and the render scale. For example, a multiplier of 1.5 and
        // a scale of 2 turn 10 pixels into 30.
        return MainSettings.Companion.getInstance(getAppContext()).getKpiMultiplier() * dimensionInPixels * renderState.getScale();
    }

    @Override
    public void onSizeChanged(@Nullable String presetName, int presetChangedType, int serviceReloadType, boolean allScreens) {
        // A non-zero service reload type goes to LockService as a notification preset load. Zero
        // reloads the preset here through loadPreset, passing allScreens as the forceReload value.
        if (serviceReloadType != 0) {
            SubscriberIndexHolder.getInstance().post(new LockService.LoadNotificationPresetEvent(presetName, serviceReloadType));
        } else {
            SubscriberIndexHolder.getInstance().post(new PresetLoadEvent(presetName, allScreens));
        }
    }

    @Override
    public GlobalsContext getGlobalsContext() {
        return null;
    }

    @Override
    public RenderModule getModule(String moduleId) {
        // A null id means the root module; otherwise the root module searches its tree for the id.
        if (moduleId == null) {
            return preset.getRootModule();
        } else {
            return preset.getRootModule().findModuleById(moduleId);
        }
    }

    @Override
    public void invalidate() {
        // Clears the shared ResourceLoader caches first, then invalidates the root module if a
        // preset and its root exist.
        ResourceLoader.Companion.clearCaches();
        if (preset != null) {
            LayerModule module = preset.getRootModule();
            if (module != null) {
                module.invalidate();
            }
        }
    }

    @Override
    public void onTimeChanged(long flags) {
        addUpdateFlags(flags);
    }

    public void addUpdateFlags(long flags) {
        // Uses the same lock that updateFrame holds while it reads and clears the flags. Flags
        // added during a frame wait until the frame ends, so they are not wiped by its clear.
        synchronized (updateFlags) {
            updateFlags.addFlags(flags);
        }
    }

    @Override
    public void onRefresh() {
        SubscriberIndexHolder.getInstance().post(new RenderFlagsEvent(UpdateFlags.FLAG_REFRESH));
    }

    @Override
    public KContext.RenderInfo getRenderInfo() {
        return renderState;
    }

    @Override
    public LocationData getLocation() {
        LocationServiceBroker locationBroker = (LocationServiceBroker) getBroker(BrokerType.LOCATION);
        // Reads location index 0. The cast expects the broker registered for LOCATION to be a
        // LocationServiceBroker.
        return locationBroker.getLocation(0);
    }

    @Override
    public boolean isEditor() {
        return false;
    }

    public void saveSettings(@NonNull Context context) {
        if (preset != null) {
            // Records the current preset's info in AppSettings as the last used preset.
            AppSettings.getInstance(this.context).setLastUsedPreset(preset.getPresetInfo());
        }
    }

    @Override
    public void onClose() {
        KLog.info(LOG_TAG, "Media cache invalidated");
        // Drops cached media, invalidates the modules, then queues a full update so the next frame
        // redraws everything.
        MemoryCache.getInstance(context).clearAll();
        invalidate();
        addUpdateFlags(UpdateFlags.FLAG_ALL);
    }

    @Override
    public void onIntentReceived(Intent intent) {}

    /**
     * Loads a preset into the context
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void loadPreset(PresetLoadEvent event) {
        // Runs on a bus background thread. It is synchronized on this instance, so two loads
        // cannot interleave.
        AppSettings appSettings = AppSettings.getInstance(getAppContext());
        // A null event name falls back to the archive saved in AppSettings for this render state.
        final String presetName = (PresetLoadEvent.getPresetName(event) == null) ? appSettings.loadArchive(renderState) : PresetLoadEvent.getPresetName(event);
        // While loading, the current preset is replaced with the empty default, so frames drawn
        // during the load see it rather than the old preset.
        preset = new Preset(this, context.getString(R.string.preset_default));

        addUpdateFlags(UpdateFlags.FLAG_ALL);

        // Flush ContentCache
        if (DebugConfig.Companion.getInstance(context).isCacheBypassed()) {
            // The memory cache is flushed here only when the debug settings bypass caching.
            MemoryCache.getInstance(context).clearAll();
        }

        renderConfig = new ResourceLoader.Builder(getAppContext(), renderState.getVariant())
                .fromPath(presetName)
                .build();

        ContentBroker contentBroker = (ContentBroker) getBroker(BrokerType.CONTENT);
        // Empties the content broker before the new preset is built.
        contentBroker.clear();

        KFile archive = renderConfig.getFileRef();
        // A failure to preload the archive is logged, and the load continues.
        if (archive != null) {
            try {
                KFileCache.Companion.get(context).preload(context, archive);
            } catch (Exception e) {
                KLog.error(LOG_TAG, "Unable to preload archive: " + archive, e);
            }
        }

        // The new preset is built in a local variable and fully updated before it is assigned to
        // preset.
        Preset temp = new Preset(this, appSettings.openConfigInput(renderState));

        temp.getRootModule().invalidate();

        // The first pass runs with every flag. ContentRequestManager then fills a fresh flag set
        // with the requests that are ready, and a second update applies just those.
        temp.getRootModule().update(UpdateFlags.ALL);

        // Notifies requests
        UpdateFlags updateFlags = new UpdateFlags();
        ContentRequestManager.drainReady(context, updateFlags);
        temp.getRootModule().update(updateFlags);

        preset = temp;

        // Stores in AppSettings the flags that the loaded preset reacts to.
        appSettings.setPresetFlags(preset.getUpdateFlags());

        // Notify that the preset is loaded
        SubscriberIndexHolder.getInstance().post(new PresetHolder(preset));
    }

    @SuppressLint("DefaultLocale")
    @WorkerThread
    public File createPreviewFile() {
        final int selectedWidgetWidth = 0;
        // With a width of 0, %10d pads the number to ten characters: nine spaces and then 0.
        File previewFile = new File(context.getCacheDir(), String.format("preview_klck_%10d", selectedWidgetWidth));
        Bitmap widgetBitmap = null;

        if (preset != null) {
            try {
                Point screenSize = DisplayUtils.getDisplaySize(getAppContext());
                // Draws the root module at half the display width and height.
                widgetBitmap = preset.getRootModule().createBitmap(screenSize.x / 2f, screenSize.y / 2f);
            } catch (Exception e) {
                KLog.warning(LOG_TAG, "Unable to draw widget");
                ErrorReporter.instance.report(context, e);
            }
        }

        // Falls back to the app logo when there is no preset, drawing failed or the bitmap was
        // recycled.
        if (widgetBitmap == null || widgetBitmap.isRecycled()) {
            widgetBitmap = BitmapFactory.decodeResource(getAppContext().getResources(), R.drawable.ic_logo);
        }

        // PNG is lossless, so the quality value of 70 does not change the output. A compression
        // failure is logged, and the file is still returned.
        try (OutputStream fOut = new FileOutputStream(previewFile)) {
            widgetBitmap.compress(Bitmap.CompressFormat.PNG, 70, fOut);
        } catch (Exception e) {
            KLog.warning(LOG_TAG, "Unable to compress bitmap");
        }
        return previewFile;
    }

    /**
     * Obtain a broker by type
     */
    @Override
    public Broker getBroker(BrokerType brokerType) {
        return BrokerManager.getInstance(getAppContext()).getBroker(brokerType);
    }

    @Subscribe
    public void onGlobalChanged(LockScreenContext.GlobalChangedEvent event) {
        // Bus route to onValueChanged for globals posted by other components.
        onValueChanged(event.getKey(), event.getValue());
    }

    @Override
    @Subscribe
    public void onSubscriberExceptionEvent(@NonNull SubscriberExceptionEvent event) {
        // Logs subscriber exceptions that the bus reports.
        KLog.error(LOG_TAG, "Event exception", event.throwable);
    }

    Preset getPreset() {
        return preset;
    }

    boolean isTimeQueued() {
        return timeQueued;
    }

    void setVisible(boolean visible) {
        // Sets the visibility render flag, queues a visibility update and passes the new state to
        // the broker manager.
        renderState.setFlag(RenderFlag.VISIBLE, visible);
        addUpdateFlags(UpdateFlags.FLAG_VISIBILITY);
        BrokerManager.getInstance(context).setVisible(visible);
    }

    public boolean matchesFlags(UpdateFlags flags) {
        // False while there is no preset; otherwise true when the preset's flags share at least
        // one flag with the given set.
        return preset != null && preset.getUpdateFlags().intersects(flags);
    }

    public static synchronized LockScreenContext getInstance(@NonNull Context context) {
        // Lazy creation under the class lock, so concurrent callers get the same instance.
        if (instance == null) {
            instance = new LockScreenContext(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the time after the frame's work. With no root module it returns at once and leaves
     * the pending flags untouched.
     */
    protected long updateFrame() {
        long now = System.currentTimeMillis();
        long lastMillis = lastTime.getMillis();
        RootLayerModule rootModule = (preset != null) ? preset.getRootModule() : null;
        if (rootModule == null) {
            return now;
        }
        synchronized (updateFlags) {
            // Integer division compares whole seconds. 12999 ms and 13000 ms give 12 and 13, so
            // time flags are recomputed; 13000 and 13999 both give 13, so they are not.
            if (now / 1000 != lastMillis / 1000) {
                currentTime = new DateTime();
                updateFlags.updateTimeFlags(getAppContext(), rootModule.getUpdateFlags(), currentTime, lastTime);
            }

            if (!updateFlags.isEmpty()) {
                rootModule.update(updateFlags);
                timeQueued = rootModule.hasTimeQueue();
                // Lightweight updates post no RenderFlagsEvent.
                if (!updateFlags.isLightweight()) {
                    SubscriberIndexHolder.getInstance().post(new RenderFlagsEvent(updateFlags));
                }
            }

            // Refresh the whole module layer tree
            rootModule.getView().invalidate();

            if (!updateFlags.isEmpty()) {
                // lastTime moves forward only when the flags need ticks. Otherwise the next frame
                // still compares against the older time.
                if (currentTime != null && updateFlags.needsTicks()) {
                    lastTime = currentTime;
                }

                now = System.currentTimeMillis();
                ContentManager.getInstance()
                        .requestUpdate(context);
                ContentManager.getInstance()
                        .requestRemoteUpdate(context);
            }

            // Reset the update flags
            now = System.currentTimeMillis();
            // The clear happens inside the lock, so flags from addUpdateFlags that waited on it
            // count toward the next frame.
            updateFlags.clearFlags();
        }
        return now;
    }

    @Override
    public DateTime getDateTime() {
        // Time captured at the last second boundary seen by updateFrame, not the current instant.
        return currentTime;
    }


    @Event
    public static class PresetLoadEvent {
        private final String presetName;
        private final boolean forceReload;

        PresetLoadEvent(@Nullable String presetName, boolean forceReload) {
            this.presetName = presetName;
            this.forceReload = forceReload;
        }

        static String getPresetName(PresetLoadEvent event) {
            return event.presetName;
        }

        static boolean isForceReload(PresetLoadEvent event) {
            return event.forceReload;
        }
    }

    @Event
    public static class RenderFlagsEvent {

        private final UpdateFlags flags;

        RenderFlagsEvent(@NonNull UpdateFlags flags) {
            // Copies the flags, so later changes to the source set, such as the clear at the end
            // of updateFrame, do not reach subscribers.
            this.flags = new UpdateFlags().merge(flags);
        }

        public UpdateFlags getFlags() {
            return flags;
        }
    }


    @Event
    public static class GlobalChangedEvent {

        private final String key;
        private final Object value;

        GlobalChangedEvent(@NonNull String key, @NonNull Object value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }


}
