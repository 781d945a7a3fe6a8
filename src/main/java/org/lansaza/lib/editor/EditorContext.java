/*
 * Holds the editor's one shared rendering context: the preset being edited, the render size and
 * screen settings, a resource loader built lazily from the saved archive, a fallback mock location
 * and an optionally fixed time. getInstance creates it on first call and keeps only the
 * application context. The constructor fills the render settings before it creates the Preset.
 * setPreset swaps the preset, detaches the old root's listeners and clears the module lookup cache
 * that getModule fills. invalidate clears resource caches and then invalidates the root module.
 */
package org.lansaza.lib.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.WeakHashMap;

import org.joda.time.DateTime;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.EditorPrefs;
import org.lansaza.lib.KContext;
import org.lansaza.lib.ResourceLoader;
import org.lansaza.lib.brokers.Broker;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.LocationServiceBroker;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.location.MockLocationData;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.DisplayUtils;

/**
 * KContext implementation used by the editor
 */

public class EditorContext implements KContext {

    /**
     * Shared by every caller of getInstance; the constructor stores only the application context,
     * so the activity that first asks is not kept by this field.
     */
    @SuppressLint("StaticFieldLeak")
    private static EditorContext instance;

    private final Context context;
    private final KContext.RenderInfo contextSettings;
    private final LocationData location;
    /**
     * Weak keys let entries disappear once their id strings are no longer referenced, in which
     * case getModule searches the tree again.
     */
    private final WeakHashMap<String, RenderModule> moduleCache;

    private boolean mockTimeEnabled = false;

    private ResourceLoader dataStore;

    private Preset preset;
    private boolean presetLoaded;
    private DateTime time;

    private EditorContext(@NonNull Context context) {
        this.mockTimeEnabled = false;
        this.contextSettings = new KContext.RenderInfo();
        this.presetLoaded = false;
        this.location = new MockLocationData();
        this.time = new DateTime();
        this.moduleCache = new WeakHashMap<>();
        this.context = context.getApplicationContext();
        // Render settings are filled here, before the preset is created with this context.
        initContextSettings();
        this.preset = new Preset(this);
    }

    private AppSettings getAppSettings() {
        return AppSettings.getInstance(context);
    }

    /**
     * Initializes the static instance of EditorContext singleton and return its instance.
     *
     * @param context the context
     * @return the editor context instance
     */
    public static EditorContext getInstance(Context context) {
        // Later calls ignore their context argument and return the instance made by the first
        // call.
        if (instance == null) {
            instance = new EditorContext(context);
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    @Override
    public ResourceLoader getPrefs() {
        // Built once, from the variant and archive path current at the first call;
        // setRenderContext can replace it later.
        if (dataStore == null) {
            dataStore = new ResourceLoader.Builder(context, getRenderInfo().getVariant())
                    .fromPath(getAppSettings().loadArchive(getRenderInfo()))
                    .build();
        }
        return dataStore;
    }


    @Override
    public Context getAppContext() {
        return context;
    }

    @Override
    public double scale(double value) {
        // Density times value times render scale: density 2.0, value 10 and scale 0.5 give 10.
        return DisplayUtils.getDensity(getAppContext()) * value * contextSettings.getScale();
    }

    @Nullable
    @Override
    public synchronized RenderModule getModule(String id) {
        if (preset == null) {
            return null;
        }
        // A null id or a preset without a root both answer the root module, which may itself be
        // null.
        if (id == null || preset.getRootModule() == null) {
            return preset.getRootModule();
        }
        if (moduleCache.containsKey(id)) {
            RenderModule cached = moduleCache.get(id);
            // The entry can be collected between containsKey and get, so a null value falls
            // through to a fresh tree search.
            if (cached != null) {
                return cached;
            }
        }

        RenderModule module = preset.getRootModule().findModuleById(id);
        // Only found modules are cached, so an unknown id is searched for again on every call.
        if (module != null) {
            moduleCache.put(id, module);
        }
        return module;
    }

    @NonNull
    public synchronized Preset getPreset() {
        return preset;
    }

    @Override
    public GlobalsContext getGlobalsContext() {
        return null;
    }

    @Override
    public LocationData getLocation() {
        // The location broker's entry at index 0 is used when it has coordinates; otherwise the
        // mock location made in the constructor is returned.
        LocationData loc = ((LocationServiceBroker) getBroker(BrokerType.LOCATION)).getLocation(0);
        if (loc.hasCoordinates()) {
            return loc;
        }
        return location;
    }

    public synchronized boolean isPresetLoaded() {
        return presetLoaded;
    }

    @Override
    public boolean isEditor() {
        return true;
    }

    /**
     * Initializes the context settings (e.g after a configuration change)
     */
    public void initContextSettings() {

        AppSettings appSettings = AppSettings.getInstance(getAppContext());

        Point size = EditorPrefs.getInstance(getAppContext()).getPreviewRatio().fitToRatio(new Point(DisplayUtils.getScreenSize(context)));

        // The screen size is fitted to the preview ratio and then halved, so a fitted 1080x1920
        // gives a 540x960 render size.
        contextSettings.setSize(size.x / 2, size.y / 2);
        if (BuildEnv.isDebug()) {
            // Scale is set here only in debug builds; in other builds the current scale of the
            // render info is left as it is.
            contextSettings.setScale(0.5f);
        }
        contextSettings.setScreenCounts(appSettings.getScreenCount(), appSettings.getScreenYCount());
        contextSettings.setOffsetX(0);
        contextSettings.setOffsetY(0);
        // The build's own space; an editor of a notification space sets its id in onKContextReady.
        contextSettings.setVariantId(0);
    }

    protected synchronized void setRenderContext(ResourceLoader dataStore) {
        this.dataStore = dataStore;
    }

    protected synchronized void setPreset(Preset preset) {
        if (this.preset != null && this.preset.getRootModule() != null) {
            // The old tree's data change listeners are detached before it is replaced, and the
            // cache is cleared because its modules belong to that old tree.
            this.preset.getRootModule().removeOnDataChangeListeners();
        }
        this.preset = preset;
        this.presetLoaded = true;
        this.moduleCache.clear();
    }

    /**
     * Enables or disables time mocking and sets the mocked time
     *
     * @param enabled if true the time is mocked
     */
    public void setMockTime(boolean enabled) {
        mockTimeEnabled = enabled;
        // The time is always set to today at 15:50:30, even when mocking is turned off;
        // getEditorDateTime then replaces it with the current time.
        time = new DateTime().withHourOfDay(15).withMinuteOfHour(50).withSecondOfMinute(30);
    }

    @Override
    public Broker getBroker(BrokerType type) {
        return BrokerManager.getInstance(context).getBroker(type);
    }

    /**
     * Returns the mocked time when time mocking is enabled, the current time otherwise
     *
     * @return the time used by the editor
     */
    public DateTime getEditorDateTime() {
        // When mocking is off, each call refreshes the stored time. getDateTime returns that
        // stored value without refreshing it.
        if (!mockTimeEnabled || time == null) {
            time = new DateTime();
        }
        return time;
    }

    @Override
    public void invalidate() {
        // The static resource caches are cleared before the root module is invalidated, so the
        // module reloads fresh resources.
        ResourceLoader.clearCaches();
        if (preset != null) {
            LayerModule rootModule = preset.getRootModule();
            if (rootModule != null) {
                rootModule.invalidate();
            }
        }
    }

    @Override
    public KContext.RenderInfo getRenderInfo() {
        return contextSettings;
    }

    @Override
    public DateTime getDateTime() {
        return time;
    }
}
