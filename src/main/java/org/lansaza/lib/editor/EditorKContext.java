/*
 * Supplies the editor's single shared render context: it holds the application context, half-size
 * render info, the active preset, a clock that can be pinned, and a lazily built file manager.
 * Location comes from the location broker, with a mock fallback. Modules are found by id under the
 * preset's root through a weak cache, which is cleared whenever the preset is replaced.
 */
package org.lansaza.lib.editor;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;

import java.util.WeakHashMap;

import org.joda.time.DateTime;
import org.lansaza.lib.KConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFileManager;
import org.lansaza.lib.KLog;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.KBroker;
import org.lansaza.lib.brokers.KBrokerManager;
import org.lansaza.lib.brokers.LocationBroker;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.location.MockLocationData;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.ScreenUtils;

public class EditorKContext implements KContext {

    private static final String logTag = KLog.makeLogTag(EditorKContext.class);
    /**
     * Created by the first getInstance call; later calls ignore their context argument.
     */
    private static EditorKContext instance;
    private final Context appContext;

    private final RenderInfo renderInfo;

    private final LocationData mockLocation;
    private KFileManager fileManager;
    private Preset renderPreset;
    private DateTime dateTime;
    private boolean rotationLocked;
    /**
     * Weak keys let an entry vanish once its id string is unreferenced elsewhere, so a cache miss
     * just falls back to the tree search.
     */
    private final WeakHashMap<String, RenderModule> renderModuleCache;

    private EditorKContext(@NonNull Context context) {
        this.appContext = context.getApplicationContext();
        this.renderInfo = new RenderInfo();
        this.mockLocation = new MockLocationData();
        this.dateTime = new DateTime();
        this.renderModuleCache = new WeakHashMap<>();
        this.rotationLocked = false;
        // Runs before the Preset is constructed, so render info is already sized when the Preset
        // receives this context.
        resetRenderInfo();
        this.renderPreset = new Preset(this);
    }

    public static EditorKContext getInstance(Context context) {
        if (instance == null) {
            instance = new EditorKContext(context);
        }
        return instance;
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }

    @Override
    public DateTime getDateTime() {
        return dateTime;
    }

    @Override
    public RenderInfo getRenderInfo() {
        return renderInfo;
    }

    @Override
    public boolean isEditor() {
        return true;
    }

    @Override
    public KFileManager getFileManager() {
        if (fileManager == null) {
            // The archive is picked from config for the current render info, and the manager is
            // kept until setFileManager replaces it.
            fileManager = new KFileManager(appContext, getConfig().getArchive(getRenderInfo()));
        }
        return fileManager;
    }

    @Override
    public LocationData getLocation() {
        LocationData ret = ((LocationBroker) getBroker(BrokerType.LOCATION)).getLocation(0);
        // Falls back to the fixed mock location whenever the broker's location at index 0 lacks
        // valid data.
        return ret.hasValidData() ? ret : mockLocation;
    }

    @Override
    public GlobalsContext getGlobalsContext() {
        return null;
    }

    @Override
    public RenderModule getRenderModule(String id) {
        RenderModule module = null;
        if (renderPreset == null) {
            return null;
        }
        // A null id, or a preset without a root module, yields the root module itself, which may
        // be null.
        if (id == null || renderPreset.getRootModule() == null) {
            module = renderPreset.getRootModule();
        } else {
            synchronized (renderModuleCache) {
                if (renderModuleCache.containsKey(id)) {
                    module = renderModuleCache.get(id);
                    if (module != null) {
                        return module;
                    }
                }
                module = renderPreset.getRootModule().getModuleById(id);
                // Only hits are cached, so an unknown id searches the tree on every call.
                if (module != null) {
                    renderModuleCache.put(id, module);
                }
            }
        }
        return module;
    }

    @Override
    public KBroker getBroker(BrokerType brokerId) {
        return KBrokerManager.getInstance(appContext).getBroker(brokerId);
    }

    @Override
    public double kpiToPixels(double kpis) {
        // With a 1440 px shortest side, 10 kpis and the 0.5 scaling from resetRenderInfo, this
        // gives 1440 / 720 × 10 × 0.5 = 10 px.
        double units = ScreenUtils.getScreenShortestSideCached(getAppContext()) / 720.0;
        return units * kpis * renderInfo.getScaling();
    }

    @NonNull
    public Preset getRenderPreset() {
        synchronized (logTag) {
            return renderPreset;
        }
    }

    /**
     * Whatever the flag, dateTime becomes today at 15:50:30; updateDateTime keeps that value only
     * while the flag is true.
     */
    public void setRotationLocked(boolean lockDateTime) {
        this.rotationLocked = lockDateTime;
        this.dateTime = new DateTime()
                .withHourOfDay(15)
                .withMinuteOfHour(50)
                .withSecondOfMinute(30);
    }

    public DateTime updateDateTime() {
        if (!rotationLocked || this.dateTime == null) {
            this.dateTime = new DateTime();
        }
        return this.dateTime;
    }

    public void resetRenderInfo() {
        KConfig config = KConfig.getInstance(getAppContext());
        Point screenDimensions = ScreenUtils.getScreenSize(appContext);
        // Renders at half the screen size, so a 1080x1920 screen gives 540x960 with scaling 0.5.
        this.renderInfo.setScreenSize(screenDimensions.x / 2, screenDimensions.y / 2);
        this.renderInfo.setScaling(0.5f);
        this.renderInfo.setScreenCount(config.getXScreenCount(), config.getYScreenCount());
    }

    public void invalidateFileManager() {
        if (fileManager != null) {
            // Invalidate old file cached
            fileManager.invalidateSDCachedFiles();
        }
        if (renderPreset != null) {
            renderPreset.getRootModule().invalidateFileManager();
        }
    }

    protected void setFileManager(KFileManager fileManager) {
        synchronized (logTag) {
            this.fileManager = fileManager;
        }
    }

    protected void setRenderPreset(Preset preset) {
        synchronized (logTag) {
            this.renderPreset = preset;
        }
        // Cached modules belong to the old preset's tree, so the cache is emptied to keep
        // getRenderModule from returning them.
        synchronized (renderModuleCache) {
            renderModuleCache.clear();
        }
    }

    private KConfig getConfig() {
        return KConfig.getInstance(appContext);
    }

}
