package org.lansaza.lib.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.WeakHashMap;

import org.joda.time.DateTime;
import org.lansaza.config.DisplayConfig;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.DataStore;
import org.lansaza.lib.JsonHelper;
import org.lansaza.lib.KConfig;
import org.lansaza.lib.KContext;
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
     * Lazily created singleton. It stores the context returned by KContext.getAppContext for the
     * first caller.
     */
    @SuppressLint("StaticFieldLeak")
    private static EditorContext instance;

    private final Context context;
    private final KContext.Settings contextSettings;
    private final LocationData location;
    private final WeakHashMap<String, RenderModule> moduleCache;

    private boolean mockTimeEnabled = false;

    private DataStore dataStore;

    private Preset preset;
    private boolean presetLoaded;
    private DateTime time;

    private EditorContext(@NonNull Context context) {
        this.mockTimeEnabled = false;
        this.contextSettings = new KContext.Settings();
        this.presetLoaded = false;
        this.location = new MockLocationData();
        this.time = new DateTime();
        this.moduleCache = new WeakHashMap<>();
        this.context = KContext.getAppContext(context);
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
        // Not synchronized. The first call creates the instance, and later calls ignore their
        // context argument.
        if (instance == null) {
            instance = new EditorContext(context);
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    @Override
    public DataStore getDataStore() {
        // Built once from the data path current at first use. Later settings changes keep the old
        // store unless setDataStore replaces it.
        if (dataStore == null) {
            dataStore = new DataStore.Builder(context, getContextSettings().getDataPath())
                    .setArchive(getAppSettings().loadArchive(getContextSettings()))
                    .build();
        }
        return dataStore;
    }


    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public double scaleToDensity(double value) {
        return DisplayConfig.Companion.getInstance(getContext()).getDensity() * value * contextSettings.getScale();
    }

    @Nullable
    @Override
    public synchronized RenderModule getModule(String id) {
        // A null id, or a preset without a root, returns the root itself.
        if (preset == null) {
            return null;
        }
        if (id == null || preset.getRootModule() == null) {
            return preset.getRootModule();
        }
        // A cached entry whose value is null falls through to a fresh lookup. Lookups that find
        // nothing are not cached.
        if (moduleCache.containsKey(id)) {
            RenderModule cached = moduleCache.get(id);
            if (cached != null) {
                return cached;
            }
        }

        RenderModule module = preset.getRootModule().findModule(id);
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
        // Assumes the LOCATION broker is a LocationServiceBroker. Falls back to mock data when its
        // location is not valid.
        LocationData loc = ((LocationServiceBroker) getBroker(BrokerType.LOCATION)).getLocation(0);
        if (loc.isValid()) {
            return loc;
        }
        return location;
    }

    public synchronized boolean isPresetLoaded() {
        return presetLoaded;
    }

    @Override
    public boolean isEditMode() {
        return true;
    }

    /**
     * Initializes the context settings (e.g after a configuration change)
     */
    public void initContextSettings() {

        AppSettings appSettings = AppSettings.getInstance(getContext());

        Point size = KConfig.getInstance(getContext()).getDisplay().fitToRatio(new Point(DisplayUtils.getScreenSize(context, true)));

        // The preview uses half the fitted screen, so a fitted 1080x2340 gives 540x1170.
        contextSettings.setScreenSize(size.x / 2, size.y / 2);
        if (JsonHelper.isDebugMode()) {
            contextSettings.setPreviewScale(0.5f);
        }
        contextSettings.setScreenCounts(appSettings.getScreenCount(), appSettings.getScreenYCount());
        // Always starts from the first screen on both axes.
        contextSettings.setScreenIndex(0);
        contextSettings.setScreenYIndex(0);
    }

    protected synchronized void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    protected synchronized void setPreset(Preset preset) {
        // Detaches listeners from the old root so it stops reporting changes. The cache is cleared
        // so ids never resolve to modules of the old preset.
        if (this.preset != null && this.preset.getRootModule() != null) {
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
        // The time is replaced even when disabling, and getEditorDateTime overwrites it with the
        // current time while mocking is off.
        time = new DateTime().C1(15).I1(50).L1(30);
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
        // With mocking off, each call refreshes the stored time. getDateTime returns the last
        // stored value without refreshing.
        if (!mockTimeEnabled || time == null) {
            time = new DateTime();
        }
        return time;
    }

    @Override
    public void refreshModules() {
        DataStore.clearCaches();
        if (preset != null) {
            LayerModule rootModule = preset.getRootModule();
            if (rootModule != null) {
                rootModule.refresh();
            }
        }
    }

    @Override
    public KContext.Settings getContextSettings() {
        return contextSettings;
    }

    @Override
    public DateTime getDateTime() {
        return time;
    }
}
