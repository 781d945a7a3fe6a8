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
import java.io.IOException;
import java.io.OutputStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.lansaza.config.Config;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.ContextHooks;
import org.lansaza.lib.RenderHost;
import org.lansaza.lib.EventHandler;
import org.lansaza.lib.ContextBinder;
import org.lansaza.lib.SubscriberIndexHolder;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.ContentUpdater;
import org.lansaza.lib.Archive;
import org.lansaza.lib.RenderConfig;
import org.lansaza.lib.JsonHelper;
import org.lansaza.lib.annotation.Event;
import org.lansaza.lib.brokers.BaseBroker;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.ContentBroker;
import org.lansaza.lib.brokers.LocationServiceBroker;
import org.lansaza.lib.caching.CacheManager;
import org.lansaza.lib.content.cache.ContentCache;
import org.lansaza.lib.content.request.ContentRequest;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RootLayerModule;
import org.lansaza.lib.utils.ErrorReporter;
import org.lansaza.lib.utils.DisplayUtils;
import org.lansaza.lockscreen.event.PresetHolder;

public class LockScreenContext implements KContext, RenderHost, ContextHooks.Listener, EventHandler {

    @SuppressLint("StaticFieldLeak")
    private static LockScreenContext instance;
    private static final String LOG_TAG = KLog.makeLogTag(LockScreenContext.class);

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private final Context context;
    private final UpdateFlags updateFlags = new UpdateFlags().addFlags(Long.MIN_VALUE);
    private final KContext.RenderInfo renderState = new KContext.RenderInfo();
    private DateTime lastTime = new DateTime();
    private DateTime currentTime = new DateTime();
    private Preset preset;
    private RenderConfig renderConfig;
    private boolean timeQueued = false;

    private LockScreenContext(@NonNull Context context) {
        this.context = context.getApplicationContext();
        appContext = KContext.wrapContext(this.context);

        SubscriberIndexHolder.getInstance().register(this);

        Point size = DisplayUtils.getScreenSize(getContext(),true);
        renderState.setScreenSize(size.x,size.y);
        renderState.setGridSize(3,3);

        AppSettings appSettings = AppSettings.getInstance(getContext());
        this.renderConfig = new RenderConfig.Builder(getContext(), renderState.getTarget())
                .withPreset(appSettings.getPresetPath(renderState))
                .build();

        this.preset = new Preset(this, context.getString(R.string.preset_default));

        new ContextBinder(this)
                .bind(this.context);

        // Post first event
        SubscriberIndexHolder.getInstance().post(new PresetLoadEvent(null, false));
    }

    @Override
    public RenderConfig getRenderConfig() {
        return renderConfig;
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public void putGlobal(@NonNull String key, @NonNull Object value) {
        if (getPreset() != null && getPreset().getRootModule() != null) {
            getPreset().getRootModule().setGlobal(key, value);
        }
    }

    @Override
    public double scaleDimension(double dimensionInPixels) {
        return Config.Companion.getInstance(getContext()).getScaling() * dimensionInPixels * renderState.getScale();
    }

    @Override
    public void postScreenUpdate(@Nullable String presetName, int presetChangedType, int serviceReloadType, boolean allScreens) {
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
        if (moduleId == null) {
            return preset.getRootModule();
        } else {
            return preset.getRootModule().findModule(moduleId);
        }
    }

    @Override
    public void refresh() {
        RenderConfig.clearCache();
        if (preset != null) {
            LayerModule module = preset.getRootModule();
            if (module != null) {
                module.invalidateCache();
            }
        }
    }

    @Override
    public void addUpdateFlags(long flags) {
        synchronized (updateFlags) {
            updateFlags.addFlags(flags);
        }
    }

    @Override
    public void postRefresh() {
        SubscriberIndexHolder.getInstance().post(new RenderFlagsEvent(UpdateFlags.FLAG_REFRESH));
    }

    @Override
    public KContext.RenderInfo getRenderState() {
        return renderState;
    }

    @Override
    public LocationData getLocation() {
        LocationServiceBroker mLocationBroker = (LocationServiceBroker) getBroker(BrokerType.LOCATION);
        return mLocationBroker.getLocation(0);
    }

    @Override
    public boolean isPreview() {
        return false;
    }

    @Override
    public void saveSettings(@NonNull Context context) {
        if (preset != null) {
            AppSettings.getInstance(this.context).savePresetInfo(preset.getInfo());
        }
    }

    @Override
    public void clearMediaCache() {
        KLog.info(LOG_TAG, "Media cache invalidated");
        CacheManager.clearAll();
        refresh();
        addUpdateFlags(Long.MIN_VALUE);
    }

    @Override
    public void onIntent(Intent intent) {}

    /**
     * Loads a preset into the context
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void loadPreset(PresetLoadEvent event) {
        AppSettings appSettings = AppSettings.getInstance(getContext());
        final String presetName = (PresetLoadEvent.getPresetName(event) == null) ? appSettings.getPresetPath(renderState) : PresetLoadEvent.getPresetName(event);
        preset = new Preset(this, context.getString(R.string.preset_default));

        addUpdateFlags(Long.MIN_VALUE);

        // Flush ContentCache
        if (JsonHelper.isCacheFlushEnabled()) {
            ContentCache.getInstance(context).clear();
        }

        renderConfig = new RenderConfig.Builder(getContext(), renderState.getTarget())
                .withPreset(presetName)
                .build();

        ContentBroker contentBroker = (ContentBroker) getBroker(BrokerType.CONTENT);
        contentBroker.reset();

        Archive archive = renderConfig.getArchive();
        if (archive != null) {
            try {
                CacheManager.getInstance(context).preload(context, archive);
            } catch (IOException e) {
                KLog.error(LOG_TAG, "Unable to preload archive: " + archive, e);
            }
        }

        Preset temp = new Preset(this, appSettings.getPresetData(renderState));

        temp.getRootModule().prepare();

        temp.getRootModule().update(UpdateFlags.FLAG_ALL);

        // Notifies requests
        UpdateFlags updateFlags = new UpdateFlags();
        ContentRequest.notifyRequests(context, updateFlags);
        temp.getRootModule().update(updateFlags);

        preset = temp;

        notifyPresetLoaded(context, renderState.getTarget(), preset.getSettings().getFeatures(), PresetLoadEvent.isForceReload(event));

        // Notify that the preset is loaded
        SubscriberIndexHolder.getInstance().post(new PresetHolder(preset));
    }

    @SuppressLint("DefaultLocale")
    @WorkerThread
    public File createPreviewFile() {
        final int selectedWidgetWidth = 0;
        File previewFile = new File(context.getCacheDir(), String.format("preview_klck_%10d", selectedWidgetWidth));
        Bitmap widgetBitmap = null;

        if (preset != null) {
            try {
                Point screenSize = DisplayUtils.getDisplaySize(getContext());
                widgetBitmap = preset.getRootModule().createBitmap(screenSize.x / 2f, screenSize.y / 2f);
            } catch (Exception e) {
                KLog.warning(LOG_TAG, "Unable to draw widget");
                ErrorReporter.Companion.report(context, e);
            }
        }

        if (widgetBitmap == null || widgetBitmap.isRecycled()) {
            widgetBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_logo);
        }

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
    public BaseBroker getBroker(BrokerType brokerType) {
        return BrokerManager.getInstance(getContext()).getBroker(brokerType);
    }

    @Subscribe
    public void onGlobalChanged(LockScreenContext.GlobalChangedEvent event) {
        putGlobal(event.getKey(), event.getValue());
    }

    @Override
    @Subscribe
    public void onSubscriberExceptionEvent(@NonNull SubscriberExceptionEvent event) {
        KLog.error(LOG_TAG, "Event exception", event.throwable);
    }

    Preset getPreset() {
        return preset;
    }

    boolean isTimeQueued() {
        return timeQueued;
    }

    void setVisible(boolean visible) {
        renderState.setFlag(RenderFlag.VISIBLE, visible);
        addUpdateFlags(524288L);
        BrokerManager.getInstance(context).setVisible(visible);
    }

    public boolean matchesFlags(UpdateFlags flags) {
        return preset != null && preset.getInfo().hasFlags(flags);
    }

    public static synchronized LockScreenContext getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new LockScreenContext(context.getApplicationContext());
        }
        return instance;
    }

    protected long updateFrame() {
        long now = System.currentTimeMillis();
        long lastSecond = lastTime.getMillis();
        RootLayerModule rootModule = (preset != null) ? preset.getRootModule() : null;
        if (rootModule == null) {
            return now;
        }
        synchronized (updateFlags) {
            if (now / 1000 != lastSecond / 1000) {
                currentTime = new DateTime();
                updateFlags.updateTimeFlags(getContext(), rootModule.getUpdateFlags(), currentTime, lastTime);
            }

            if (!updateFlags.isEmpty()) {
                rootModule.update(updateFlags);
                timeQueued = rootModule.hasTimeQueue();
                if (!updateFlags.isLightweight()) {
                    SubscriberIndexHolder.getInstance().post(new RenderFlagsEvent(updateFlags));
                }
            }

            // Refresh the whole module layer tree
            rootModule.getView().invalidate();

            if (!updateFlags.isEmpty()) {
                if (currentTime != null && updateFlags.needsTicks()) {
                    lastTime = currentTime;
                }

                now = System.currentTimeMillis();
                ContentUpdater.getInstance()
                        .requestLocationUpdate(context);
                ContentUpdater.getInstance()
                        .requestContentUpdate(context);
            }

            // Reset the update flags
            now = System.currentTimeMillis();
            updateFlags.clearFlags();
        }
        return now;
    }

    @Override
    public DateTime getCurrentTime() {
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
