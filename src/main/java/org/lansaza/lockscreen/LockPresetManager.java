/*
 * Runs the lock screen's rendering state as a process-wide singleton that also serves as the
 * render context for the preset's modules. Presets load off the main thread through
 * LoadPresetEvent on the lock bus. A placeholder preset shows first, and the fully updated preset
 * replaces it only at the end. Callers and broadcasts add pending update flags through refresh.
 * update() consumes those flags: once per wall-clock second it adds time-based flags, then updates
 * and invalidates the root layer and posts a content check. Content checks run in the background
 * and feed newly loaded data back through refresh. The updateFlags monitor guards the flags shared
 * between these threads.
 */
package org.lansaza.lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.lansaza.lib.KBus;
import org.lansaza.lib.KConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KFileManager;
import org.lansaza.lib.KLockBus;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KServiceCallbacks;
import org.lansaza.lib.KServiceReceiver;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.annotation.Event;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.ContentBroker;
import org.lansaza.lib.brokers.KBroker;
import org.lansaza.lib.brokers.KBrokerManager;
import org.lansaza.lib.brokers.LocationBroker;
import org.lansaza.lib.caching.KFileDiskCache;
import org.lansaza.lib.caching.MainMemoryCache;
import org.lansaza.lib.content.events.ContentCheckEvent;
import org.lansaza.lib.content.request.ContentManager;
import org.lansaza.lib.editor.events.PresetLoadedEvent;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RootLayerModule;
import org.lansaza.lib.utils.ScreenUtils;

public class LockPresetManager implements KBus.BusExceptionHandler, KContext, KServiceCallbacks {

    @SuppressLint("StaticFieldLeak")
    private static LockPresetManager instance = null;
    private static final String logTag = KLog.makeLogTag(LockPresetManager.class);

    /**
     * Pending flags that refresh adds from any thread and update consumes and clears. Every access
     * locks this object.
     */
    private final KUpdateFlags updateFlags;
    private final Context appContext;
    private final KContext.RenderInfo renderInfo;
    private KFileManager fileManager;
    private Preset preset;
    /**
     * Time of the last frame that applied time flags, used as the start of the delta in update.
     */
    private DateTime lastFrameTime;
    private DateTime currentDateTime;
    /**
     * Caches rootLayer.hasTimeQueue() from the last update that ran with flags.
     */
    private boolean timeQueueAnimations;
    private boolean loading;

    /**
     * Synchronized, so concurrent first calls still build a single instance.
     */
    synchronized public static LockPresetManager getInstance(@NonNull Context appContext) {
        if (instance == null) {
            instance = new LockPresetManager(appContext.getApplicationContext());
        }
        return instance;
    }

    private LockPresetManager(@NonNull Context context) {

        // Starts with the same value that preset loading and media mounts pass to refresh, so the
        // first update has work pending.
        updateFlags = new KUpdateFlags(1073741824);

        preset = null;
        this.renderInfo = new KContext.RenderInfo();
        lastFrameTime = new DateTime();
        currentDateTime = new DateTime();
        timeQueueAnimations = false;
        loading = false;

        // Register with the correct bus
        appContext = context.getApplicationContext();
        // Registered before the LoadPresetEvent below is posted, so this instance receives its own
        // load request.
        KLockBus.get().register(this);

        Point dim = ScreenUtils.getScreenSize(getAppContext());
        getRenderInfo().setScreenSize(dim.x, dim.y);
        getRenderInfo().setScreenCount(3,3);

        // Load config and set preset
        KConfig config = KConfig.getInstance(getAppContext());
        fileManager = new KFileManager(getAppContext(), config.getArchive(getRenderInfo()));
        // A default preset is built up front so update and getRenderModule have a preset while the
        // real one loads asynchronously.
        preset = new Preset(this, appContext.getString(R.string.preset_default));

        // Register the receiver to listen to basics intent
        new KServiceReceiver(this).registerDefaultFilters(appContext);

        // Load preset
        KLockBus.get().post(new LoadPresetEvent((String) null));
    }

    @Override
    public DateTime getDateTime() {
        return currentDateTime;
    }

    @Override
    public RenderInfo getRenderInfo() {
        return renderInfo;
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }

    @Override
    public boolean isEditor() {
        return false;
    }

    @Override
    public KFileManager getFileManager() {
        return fileManager;
    }

    @Override
    public LocationData getLocation() {
        // Always asks the location broker for entry 0.
        return ((LocationBroker)getBroker(BrokerType.LOCATION)).getLocation(0);
    }

    @Override
    public GlobalsContext getGlobalsContext() {
        return null;
    }

    @Override
    public RenderModule getRenderModule(String id) {
        // A null id selects the root module itself rather than a lookup.
        if( id == null) {
            return preset.getRootModule();
        }
        return preset.getRootModule().getModuleById(id);
    }

    @Override
    public KBroker getBroker(BrokerType serviceType) {
        return KBrokerManager.getInstance(getAppContext())
                .getBroker(serviceType);
    }

    @Override
    public double kpiToPixels(double kpi) {
        // Scales against a 720-unit shortest side: on a 1080 px shortest side with scaling 1.0, 10
        // kpi gives 1080 / 720 × 10 = 15 px.
        return (ScreenUtils.getScreenShortestSideCached(getAppContext()) / 720.0) * kpi * renderInfo.getScaling();
    }

    @Override
    public void onReceive(Intent intent) {

    }

    @Override
    public void onConfigChanged() {

    }

    @Override
    public void setGlobalValue(@NonNull String globalName, @NonNull Object globalValue) {
        if (getRenderPreset() != null && getRenderPreset().getRootModule() != null) {
            getRenderPreset().getRootModule().setGlobalValue(globalName, globalValue);
        }
    }

    @Override
    public void loadPreset(@NonNull String archive, int widgetId) {
        KLockBus.get().post(new LoadPresetEvent(archive));
    }

    @Override
    public void refresh(int updatedFlags) {
        // Flags only accumulate here, and nothing redraws until the next update() call.
        synchronized (updateFlags) {
            updateFlags.add(updatedFlags);
        }
    }

    @Override
    public void onMediaMounted(@NonNull Intent intent) {
        if (fileManager != null) {
            // Cached SD files may be stale once media is mounted, so both the file manager and the
            // modules drop them before the refresh.
            fileManager.invalidateSDCachedFiles();
        }
        if (preset != null) {
            preset.getRootModule().invalidateFileManager();
        }
        refresh(1073741824);
    }

    public boolean presetHasFlag(KUpdateFlags flags) {
        return (preset != null && preset.getPresetFlags().containsAny(flags));
    }

    public void onVisibilityChanged(boolean visible) {
        // Records visibility in the render flags, queues a refresh and tells the brokers. Location
        // features are then recomputed from the preset's flags.
        renderInfo.setFlag(RenderFlag.VISIBLE, visible);
        refresh(524288);
        KBrokerManager.getInstance(appContext).onVisibilityChanged(visible);
        updateLocationFeatures();
    }

    protected Preset getRenderPreset() {
        return preset;
    }

    protected boolean hasTimeQueueAnimations() {
        return timeQueueAnimations;
    }

    private void updateLocationFeatures() {
        ((LocationBroker) getBroker(BrokerType.LOCATION))
                .setLocationFeatures(preset != null ? preset.getPresetFlags() : KUpdateFlags.FLAG_UPDATE_NONE);
    }


    /**
     * Update the preview
     */
    protected long update() {
        long renderStart = System.currentTimeMillis();
        long lastFrameMs = lastFrameTime.getMillis();

        RootLayerModule rootLayer = null;
        if(preset != null) {
            rootLayer = preset.getRootModule();
        }
        if (rootLayer == null) {
            // With no root layer, nothing renders, and the current time is returned unchanged.
            return renderStart;
        }

        synchronized (updateFlags) {

            // If new frame and drawing is active, check for updates
            if (renderStart / 1000 != lastFrameMs / 1000) {

                currentDateTime = new DateTime();

                // Add layer flags
                updateFlags.addFromDelta(getAppContext(),
                        rootLayer.getUpdateFlags(),
                        currentDateTime,
                        lastFrameTime);
            }

            // Update all modules
            if (updateFlags.isEmpty() == false) {
                // Modules update only when some flag is pending, but the view below is invalidated
                // on every call.
                rootLayer.update(updateFlags);
                timeQueueAnimations = rootLayer.hasTimeQueue();
            }

            // Invalidate to redraw
            rootLayer.getView().invalidate();

            if (!updateFlags.isEmpty()) {

                if(null != currentDateTime && updateFlags.hasTimeFlags()) {
                    // lastFrameTime moves only when time flags fired, so the next delta runs from
                    // the last frame that applied them.
                    lastFrameTime = currentDateTime;
                }

                KLog.v(logTag, "Invalidated preview in %sms, flags: %s",
                        System.currentTimeMillis() - renderStart, updateFlags);

                // Any frame that applied flags also triggers a background content check, which can
                // queue more flags through refresh.
                KLockBus.get().post(new ContentCheckEvent());
            }
            // Returns the finish time, taken after rendering, and clears the flags while the lock
            // is still held, so flags refreshed during this update are discarded too.
            renderStart = System.currentTimeMillis();
            updateFlags.clear();
        }
        return renderStart;
    }

    //
    // Events
    //

    /**
     * Force the load of a preset
     */
    @Event
    public static class LoadPresetEvent {
        private final String archive;

        public LoadPresetEvent(@Nullable String archive) {
            this.archive = archive;
        }
    }

    /**
     * Runs on an async bus thread. The synchronized method lets only one load run at a time on
     * this instance.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    synchronized public void loadPreset(LoadPresetEvent e) {

        KConfig config = KConfig.getInstance(getAppContext());
        // An event with a null archive, as the constructor posts, falls back to the archive
        // configured for the current render info.
        String archive = e.archive == null ? config.getArchive(getRenderInfo()) : e.archive;

        // Clear everything
        preset = new Preset(this, appContext.getString(R.string.preset_default));
        refresh(1073741824);

        loading = true;

        // The memory cache and content broker are cleared so nothing from the previous archive
        // stays visible to the new preset.
        MainMemoryCache.getInstance(appContext).clear();

        fileManager = new KFileManager(getAppContext(), archive);
        ((ContentBroker) getBroker(BrokerType.CONTENT)).clear();

        // Preload archive
        KLog.d(logTag, "Checking archives");

        KFile archiveFile = fileManager.getArchiveFile();
        if (archiveFile != null) {
            try {
                KFileDiskCache.get(appContext).preload(appContext, archiveFile);
            } catch (IOException e2) {
                // A failed preload is only logged, and the load continues without it.
                KLog.w(logTag, "Unable to preload archive: " + archiveFile, e2);
            }
        }
        // The preset definition comes from KConfig's read stream for the current render info.
        Preset newPreset = new Preset(this, config.getPresetReadStream(getRenderInfo()));

        // Before rendering, ensure all contents are loaded, fix sizes, etc
        KLog.d(logTag, "Running first full update");

        newPreset.getRootModule().invalidate();
        // A full update first queues the content the modules need, and processLoadQueue below then
        // loads it synchronously.
        newPreset.getRootModule().update(KUpdateFlags.FLAG_UPDATE_ALL);

        KLog.d(logTag, "Checking load queue");
        // Query the Content Providers
        // Here the query is done synchronously as we need data to proceed
        KUpdateFlags flags = new KUpdateFlags();
        ContentManager.processLoadQueue(appContext, flags);

        // The flags filled in by the load queue are applied once, so loaded data is in place
        // before the preset becomes current.
        newPreset.getRootModule().update(flags);

        // The finished preset replaces the placeholder only here, so update() never renders the
        // new one half-built.
        preset = newPreset;
        loading = false;

        // Location features are recomputed from the new preset's flags before the loaded event
        // goes out.
        updateLocationFeatures();
        // Notify that the preset has been loaded
        KLockBus.get().post(new PresetLoadedEvent(preset));

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onContentCheckEvent(@NonNull ContentCheckEvent event) {
        // Processes pending content on a background bus thread. Only a non-empty result triggers a
        // refresh.
        KUpdateFlags flags = event.processQueue(getAppContext());
        if (!flags.isEmpty()) {
            refresh(flags.getFlags());
        }
    }

    @Override
    @Subscribe
    public void onSubscriberExceptionEvent(@NonNull SubscriberExceptionEvent exceptionEvent) {
        // Exceptions thrown by bus subscribers arrive here and are logged as warnings rather than
        // rethrown.
        KLog.w(logTag, "Event exception", exceptionEvent.throwable);
    }

}
