/*
 * Holds an ordered list of child render modules inside one Android ViewGroup and acts as the
 * KContext those children see. Children are inflated from the viewgroup_items JSON array in the
 * constructor and kept in the modules list. After each add, move or remove, saveChildSettings
 * writes the list back to that array, and onDataChanged rebuilds the child views when that key
 * changes. The layer can override scale, location, time zone and visibility for its subtree, and
 * several other context calls are forwarded to the parent context. Update, touch, scaling and
 * global-change passes walk the children under the layer's lock, with currentModule naming the
 * child being processed so getModule("/.") can answer for it.
 */
package org.lansaza.lib.render;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.crypto.CryptoUtil;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.ResourceLoader;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.brokers.Broker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.LocationServiceBroker;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.options.LayerFx;
import org.lansaza.lib.options.Location;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.options.TextReplaceOptions;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.options.VisibleMode;
import org.lansaza.lib.preset.validation.RequirementsSink;
import org.lansaza.lib.preset.validation.ValidationRequirementSet;
import org.lansaza.lib.render.view.FxLayoutView;
import org.lansaza.lib.render.view.RotatingView;
import org.lansaza.lib.render.view.RootLayout;
import org.lansaza.lib.utils.JsonUtils;

/**
 * Abstract class for modules that manage child modules
 */
public abstract class LayerModule extends RenderModule implements KContext {

    private static final String TAG = KLog.tagFor(LayerModule.class);

    /**
     * Cached time for this subtree, computed by updateDateTime; null makes getDateTime fall back
     * to the parent context.
     */
    private DateTime dateTime;
    private Location location = Location.DEFAULT;
    /**
     * Set when config_location changes; the next onUpdate then updates every child with
     * UpdateFlags.ALL and clears it.
     */
    private boolean locationChanged = false;
    /**
     * Null when config_tz is empty or cannot be parsed, meaning this layer has no time-zone
     * override.
     */
    private DateTimeZone timeZone = null;
    /**
     * Children in view order; allocated only in onCreateView, and the constructor relies on it
     * being non-null by the time children are inflated.
     */
    private LinkedList<RenderModule> modules;
    /**
     * Child currently being updated, touched, rescaled or upgraded; getModule("/.") returns it.
     */
    private RenderModule currentModule;
    /**
     * True after the child list or view group changes; the next onUpdate adds an extra flag to the
     * flags it passes down, then clears it.
     */
    private boolean childrenDirty = true;
    private VisibleMode visibleMode;
    /**
     * Percentage from config_scale_value where 100 leaves the parent's scaling unchanged; clamped
     * to at least 0 when it changes through onDataChanged.
     */
    private float scale;

    public LayerModule(KContext ctx, @Nullable RenderModule parent, @NonNull JsonObject moduleObject) {
        super(ctx, parent, moduleObject);
        visibleMode = getEnum(VisibleMode.class, "config_visible");
        scale = getFloat("config_scale_value");
        location = getEnum(Location.class, "config_location");
        timeZone = loadTimeZone();

        // Load all the children
        JsonArray array = getJsonArray("viewgroup_items");
        // A missing array is treated as a setup error rather than an empty layer; an empty array
        // just leaves the layer without children.
        if (array == null) {
            throw new IllegalStateException("onCreateSettings not called!");
        }
        if (!array.isEmpty()) {
            for (JsonElement module : array) {
                // getAsJsonObject throws if an element is not a JSON object, so one bad entry
                // stops construction.
                inflateModule(module.getAsJsonObject());
            }
        }
        // Attaches each inflated child's view to this layer's ViewGroup in list order.
        rebuildViewGroup();
    }

    /**
     * Tries to load the appropriate timezone for this module
     *
     * @return the timezone or null if none or invalid
     */
    @Nullable
    private DateTimeZone loadTimeZone() {
        String timeZoneString = getString("config_tz");
        if (!StringUtils.isEmpty(timeZoneString)) {
            try {
                // A leading digit selects the numeric form, so "120" becomes 120 * 60000 = 7200000
                // ms, a fixed offset; any other string is looked up as a zone ID such as
                // "Europe/Paris".
                if (Character.isDigit(timeZoneString.charAt(0))) {
                    // We have a timezone expressed as a minutes offset
                    return DateTimeZone.forOffsetMillis(Integer.parseInt(timeZoneString) * 60000);
                } else {
                    return DateTimeZone.forID(timeZoneString);
                }
            } catch (Exception e) {
                // Parse or lookup failures are logged and fall through to null, so the layer
                // simply has no zone override.
                KLog.warnWithError(TAG, "Invalid TZ set: " + timeZoneString, e);
            }
        }
        return null;
    }

    /**
     * Stores children settings into the settings of this module
     */
    private void saveChildSettings() {
        // Rebuilds the whole array from the current list order so the stored settings match the
        // children; onDataChanged reacts to this key by rebuilding the view group.
        JsonArray array = new JsonArray();
        for (RenderModule module : modules) {
            array.add(module.getSettings());
        }
        setValue("viewgroup_items", array);
    }

    /**
     * Proxies to the parent context
     */
    @Override
    public final RenderInfo getRenderInfo() {
        return super.getKContext().getRenderInfo();
    }

    /**
     * Proxies to the parent context
     */
    @Override
    public ResourceLoader getPrefs() {
        return super.getKContext().getPrefs();
    }

    /**
     * Proxies to the parent context
     */
    @Override
    public final Context getAppContext() {
        return super.getKContext().getAppContext();
    }

    /**
     * Loads a module from a jsonobject return null if we can't load module from jsonobject
     */
    @Nullable
    RenderModule inflateModule(@Nullable JsonObject moduleJson) {
        RenderModule module;

        if (moduleJson == null) {
            KLog.warn(TAG, "Trying to add a null JSONObject module!");
            return null;
        }

        // The inflater gets this layer as both context and parent, so the child resolves context
        // calls through this layer's overrides.
        module = new RenderModuleInflater(this)
                .setParent(this)
                .setSettings(moduleJson)
                .inflate();

        if (module != null) {
            // -1 means append. The module is returned even if insertModule's environment or root
            // checks leave it out of the list.
            insertModule(-1, module);
            return module;
        } else {
            // Null here means the inflater could not build a module from the JSON.
            KLog.errorWithTrace(TAG, "Trying to load a null module type!");
            return null;
        }
    }

    /***
     * Inserts a RenderModule at provided index
     *
     * @param index  the index of insertion
     * @param module the RenderModule to insert
     */
    protected void insertModule(int index, RenderModule module) {
        // Make sure the module is supported by current Env.
        if (!module.envSupported(KustomAppUtils.getEnvType())) {
            // A rejected module is left out of the list, and the caller is not told.
            KLog.info(TAG, "Trying to add a module not supported in this env");
            return;
        }
        // Root only modules cannot be added to other layers
        if (module.rootOnly() && !(this instanceof RootLayerModule)) {
            KLog.info(TAG, "Trying to add a module not supported outside root");
            return;
        }

        module.toString();
        childrenDirty = true;
        // Any index outside 0..size-1, such as -1, appends; otherwise the module goes before the
        // current occupant of that index.
        if (index < 0 || index >= modules.size()) {
            modules.addLast(module);
        } else {
            modules.add(index, module);
        }
    }

    /***
     * Appends a RenderModule to the last item
     *
     * @param module the RenderModule to append
     */
    public void appendModule(RenderModule module) {
        // -1 makes insertModule append.
        addModuleAt(module, -1);
    }

    /***
     * Inserts a RenderModule at provided index
     *
     * @param module the RenderModule to insert
     * @param index  the index of insertion
     */
    public void addModuleAt(RenderModule module, int index) {
        insertModule(index, module);
        // The new child gets an update with empty flags, and then the stored array is rewritten to
        // include it.
        module.update(UpdateFlags.EMPTY);
        saveChildSettings();
    }

    /**
     * Inflates each JSON object, updates the ones that loaded, and saves the child array once at
     * the end instead of once per module.
     */
    public void addModules(JsonArray modules) {
        for (JsonElement m : modules) {
            RenderModule module = inflateModule(m.getAsJsonObject());
            if (module != null) {
                module.update(UpdateFlags.EMPTY);
            }
        }
        saveChildSettings();
    }

    /**
     * Returns the index of provided RenderModule
     */
    public int indexOfModule(@NonNull RenderModule module) {
        // indexOf gives -1 when the module is not a direct child; nested layers are not searched.
        return modules != null ? modules.indexOf(module) : 0;
    }

    /**
     * Returns the module with the given ID, searching children recursively, or null if not found
     */
    @Nullable
    public RenderModule findModuleById(String id) {
        // Depth-first: this layer's own id is checked first, then each child in order, with a
        // child's id checked before descending into it; id must be non-null since equals is called
        // on it.
        if (id.equals(getId())) {
            return this;
        } else {
            for (int i = 0; i < modules.size(); i++) {
                RenderModule module = modules.get(i);
                if (id.equals(module.getId())) {
                    return module;
                } else if (module instanceof LayerModule) {
                    RenderModule found = ((LayerModule) module).findModuleById(id);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /***
     * returns the number children of this module
     */
    public final int getModuleCount() {
        return modules.size();
    }

    /***
     * Get the modules contents
     */
    public final RenderModule[] getModules() {
        return modules.toArray(new RenderModule[0]);
    }

    /***
     * Find RenderModules of a particular class type
     */
    @NonNull
    public <T extends RenderModule> List<T> findModulesByType(Class<T> clazz) {
        // Collects matches depth-first with a parent before its descendants; a nested layer that
        // matches clazz is both added and searched. The unchecked cast is guarded by isInstance.
        List<T> list = new ArrayList<>();
        for (int i = 0; i < modules.size(); i++) {
            RenderModule module = modules.get(i);
            if (clazz.isInstance(module)) {
                list.add((T) module);
            }
            if (module instanceof LayerModule) {
                list.addAll(((LayerModule) module).findModulesByType(clazz));
            }
        }
        return list;
    }

    /**
     * Returns the number of non OpenGL natively ready modules
     */
    public final int countNonNativeGlModules() {
        // Without an OpenGL backend every direct child counts as non-native; nested children are
        // never counted here.
        if (!getPresetStyle().hasOpenGLBackend()) {
            return getModuleCount();
        }
        int counter = 0;
        for (int i = 0; i < modules.size(); i++) {
            if (!modules.get(i).hasNativeGLSupport()) {
                counter++;
            }
        }
        return counter;
    }

    /***
     * Returns the visible mode of this layer
     * @return VisibleMode
     */
    public final VisibleMode getVisibleMode() {
        return visibleMode;
    }

    /**
     * Returns true if children must be clipped to this layer bounds
     */
    public boolean shouldClipChildren() {
        // Layers do not clip by default; subclasses override this to clip children.
        return false;
    }

    /***
     * Returns whether this layer has a rotation view
     */
    public final boolean hasRotationView() {
        // Rotation settings in onDataChanged, onFillUsedFlags, onScalingChanged and onUpdate apply
        // only when the view is a RotatingView.
        return getView() instanceof RotatingView;
    }

    @Override
    public double scale(double value) {
        // Layer scale is a percentage applied on top of the parent's scaling: with scale 50 and a
        // parent returning 20 for value, the result is 50 * 0.01 * 20 = 10.
        return scale * 0.01 * super.getKContext().scale(value);
    }

    public final void updateDateTime() {
        // Four cases. With no override, dateTime stays null so getDateTime defers to the parent.
        // With only a zone, the parent's time is shifted into it. With a location, that location's
        // time is used, shifted into the zone if one is set.
        if (location == Location.DEFAULT && timeZone == null) {
            dateTime = null;
        } else if (location == Location.DEFAULT) {
            dateTime = super.getKContext().getDateTime().withZone(timeZone);
        } else if (timeZone != null) {
            dateTime = getLocation().getDateTime().withZone(timeZone);
        } else {
            dateTime = getLocation().getDateTime();
        }
    }

    /**
     * Rebuilds the view hierarchy
     */
    protected final void rebuildViewGroup() {
        // Locks the layer like the update, touch, scaling and upgrade walks, so those walks and
        // this rebuild do not interleave.
        synchronized (this) {
            childrenDirty = true;
            // The layer's view must be a ViewGroup, or this cast fails. All views are removed and
            // re-added in list order, so view order always matches modules.
            ViewGroup group = (ViewGroup) getView();
            group.removeAllViews();
            for (int i = 0; i < modules.size(); i++) {
                RenderModule module = modules.get(i);
                group.addView(module.getView());
            }
        }
    }

    /**
     * Also copies the values into all children
     */
    @Override
    public final void copyValues(JsonObject values) {
        // Applied to this layer first, then to every child, which recurses through nested layers.
        super.copyValues(values);
        for (RenderModule m : modules) {
            m.copyValues(values);
        }
    }

    @Override
    public RenderModule getModule(@Nullable String name) {
        // Only names starting with '/' are answered here; null, empty or relative names go to the
        // parent context.
        if (name == null || name.isEmpty() || name.charAt(0) != '/') {
            // Not an absolute path, proxy it to the parent context
            return super.getKContext().getModule(name);
        }
        if (name.length() > 1) {
            // A name such as "/." yields the child being processed, or this layer outside a child
            // walk; any other absolute name, including "/", is logged and returns null.
            if (name.charAt(1) == '.') {
                // Return the module currently being processed
                return currentModule != null ? currentModule : this;
            }
        }
        KLog.warn(TAG,"Unsupported rendermodule query exception: "+name);
        return null;
    }

    public final void moveModule(int from, int to) {
        // Out-of-range or equal indices are ignored. For example, moving 0 to 2 in [A, B, C]
        // removes A to give [B, C], then index 2 equals the size so A is appended, giving [B, C,
        // A].
        if (from >= 0 && from < modules.size() && to >= 0 && to < modules.size() && from != to) {
            RenderModule module = modules.remove(from);
            insertModule(to, module);
            saveChildSettings();
        }
    }

    public void removeModule(RenderModule module) {
        // Saves only when the module really was a direct child; nested modules are not searched.
        if (module != null && modules.remove(module)) {
            saveChildSettings();
        }
    }

    @Override
    public final GlobalsContext getGlobalsContext() {
        // A layer that itself implements GlobalsContext ends the search; otherwise the lookup
        // walks up through the parents.
        if (this instanceof GlobalsContext) {
            return (GlobalsContext)this;
        }
        return super.getKContext().getGlobalsContext();
    }

    protected final void requestViewLayout() {
        getView().requestLayout();
    }

    public void setScale(float value) {
        // Negative values are logged and clamped to 0. The result multiplies the current scale and
        // is stored as a setting: scale 80 and value 0.5 store 40, which onDataChanged applies to
        // the field when config_scale_value changes.
        if (value < 0) {
            KLog.warn(TAG, "Invalid scaling amount: " + value);
        }
        value = Math.max(0.0F, value);

        float scaleValue = scale * value;
        setValue("config_scale_value", scaleValue);
    }

    @Override
    public final KContext getKContext() {
        // Children receive the layer itself as their context, which is how the overrides here
        // reach them.
        return this;
    }

    @Override
    public final LocationData getLocation() {
        // A non-default location reads from the location broker at that location's index; the
        // default or null location defers to the parent.
        if (this.location != Location.DEFAULT && this.location != null) {
            return ((LocationServiceBroker) getBroker(BrokerType.LOCATION)).getLocation(this.location.index());
        }
        return super.getKContext().getLocation();
    }

    @Override
    protected void getSettingsCopy(JsonWriter w, Set<String> itemIds, @Nullable String pass, boolean addDefaults, boolean useDefaults, boolean writeAuthorInfo) throws IOException {
        // Child items are always written by this method, so a request naming them only logs a
        // warning.
        if (itemIds.contains("viewgroup_items")) {
            KLog.warn(TAG, "Layer module has been asked to remove items!");
        }
        // Data-change notifications are off while the settings are read for the copy and are
        // turned back on at the end.
        setNotifyDataChanges(false);
        w.beginObject();
        // The copy leaves the caller's set untouched. Both keys are added to the set given to the
        // generic writer, and this method writes them itself below.
        Set<String> outItemIds = new HashSet<>(itemIds);
        outItemIds.add("viewgroup_items");
        outItemIds.add("internal_readonly");

        RenderModuleSettingsWriter.write(this, getSettings(), w, outItemIds, useDefaults, writeAuthorInfo);

        JsonWriter ww = w;
        StringWriter sw = null;
        // With a pass, the children go into a separate JSON string that is encrypted and stored
        // under internal_readonly; without one, they are written inline as the viewgroup_items
        // array.
        if (pass != null) {
            sw = new StringWriter();
            ww = new JsonWriter(sw);
        } else {
            w.name("viewgroup_items");
        }
        ww.beginArray();
        for (RenderModule module : modules) {
            // Children receive the caller's original itemIds, no pass and no added defaults,
            // whatever this layer was given.
            module.getSettingsCopy(ww,
                    itemIds,
                    null,
                    false,
                    useDefaults,
                    writeAuthorInfo);
        }
        ww.endArray();
        if (pass != null) {
            String passOutput = CryptoUtil.encrypt(pass, sw.toString());
            w.name("internal_readonly");
            w.value(passOutput);
            ww.close();
        }
        w.endObject();
        setNotifyDataChanges(true);
    }

    @Override
    public String getSummary() {
        // Joins the child summaries with ", "; an empty layer yields an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < modules.size(); i++) {
            if (i > 0){
                sb.append(", ");
            }
            sb.append(modules.get(i).getSummary());
        }
        return sb.toString();
    }

    public final void setCurrentModule(@Nullable RenderModule currentModule) {
        this.currentModule = currentModule;
    }

    @Override
    public final boolean hasTimeQueue() {
        // True if this layer or any direct child reports a time queue; nested layers answer for
        // their own children through this same override.
        if (super.hasTimeQueue()) {
            return true;
        }
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).hasTimeQueue()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isEditor() {
        return super.getKContext().isEditor();
    }

    @Deprecated
    public boolean shouldRender() {
        return true;
    }

    @Override
    public boolean isVisible() {
        // Both the layer's visible mode and the base visibility must allow the layer to show.
        return visibleMode.isVisible(getKContext()) && super.isVisible();
    }

    @Override
    public long lastModified() {
        // Newest modification time among this layer and all its descendants, since nested layers
        // apply the same rule.
        long last = super.lastModified();
        for (RenderModule m : modules) {
            last = Math.max(last, m.lastModified());
        }
        return last;
    }

    @Override
    public Broker getBroker(BrokerType type) {
        return super.getKContext().getBroker(type);
    }

    @Override
    protected void onCreateView() {
        // This is the only place modules is created, and the constructor depends on it before
        // inflating children.
        modules = new LinkedList<>();
    }

    @Override
    protected boolean onDataChanged(String pref) {
        // All config_ keys are handled in this branch and never reach the viewgroup_items check
        // below.
        if (pref.startsWith("config_")) {

            // Layer modifiers
            View view = getView();
            // Rotation keys are applied only when the view supports rotation; otherwise they fall
            // through and return false.
            if (hasRotationView()) {
                if (pref.equals("config_rotate_mode")) {
                    ((RotatingView)view).getRotationHelper().setRotateMode(getEnum(Rotate.class, pref));
                    return true;
                } else if (pref.equals("config_rotate_offset")) {
                    ((RotatingView)view).getRotationHelper().setRotateOffset(getFloat(pref));
                    return true;
                } else if (pref.equals("config_rotate_radius")) {
                    ((RotatingView)view).getRotationHelper().setRotateRadius(getSize(pref));
                    return true;
                }
            }
            if (pref.equals("config_scale_value")) {
                float newScale = getFloat(pref);
                // Only a real change is applied: the value is clamped to 0, and scalingChanged()
                // then rescales this layer and notifies its children.
                if (this.scale != newScale) {
                    if (newScale < 0) {
                        KLog.warn(TAG, "Invalid scaling value: " + newScale);
                    }
                    this.scale = Math.max(0.0F, newScale);

                    // Notify all children that scaling has been changed
                    scalingChanged();
                    return true;
                }
                return false;
            } else if (pref.equals("config_location")) {
                // Sets locationChanged so the next onUpdate refreshes every child with ALL flags;
                // the cached time is recomputed right away.
                this.location = getEnum(Location.class, "config_location");
                locationChanged = true;
                updateDateTime();
                return true;
            } else if (pref.equals("config_tz")) {
                this.timeZone = loadTimeZone();
                updateDateTime();
                return false;
            } else if (pref.equals("config_visible")) {
                // The new mode is applied to the view at once, evaluated with this layer as
                // context.
                visibleMode = getEnum(VisibleMode.class, pref);
                getView().setVisibility(visibleMode.getViewVisibility(getKContext()));
            } else if (pref.equals("config_fx") && getView() instanceof FxLayoutView) {
                ((FxLayoutView) getView()).setFxMode(getEnum(LayerFx.class, pref));
            } else if (pref.equals("config_fx_fcolor") && getView() instanceof FxLayoutView) {
                ((FxLayoutView) getView()).setFxFgColor(getColor(getString(pref), 0xFF000000));
            } else if (pref.equals("config_fx_bcolor") && getView() instanceof FxLayoutView) {
                ((FxLayoutView) getView()).setFxBgColor(getColor(getString(pref), 0x00000000));
            } else if (pref.equals("config_fx_radius") && getView() instanceof FxLayoutView) {
                ((FxLayoutView) getView()).setFxBlurRadius(getScalingSensitiveFloat(pref));
                return true;
            } else if (pref.equals("config_fx_angle") && getView() instanceof FxLayoutView) {
                ((FxLayoutView) getView()).setFxShadowAngle(getFloat(pref));
            } else if (pref.equals("config_fx_dist") && getView() instanceof FxLayoutView) {
                ((FxLayoutView) getView()).setFxShadowDistance(getSize(pref));
                return true;
            } else if (pref.equals("config_fx_shader_intensity") && getView() instanceof FxLayoutView) {
                ((FxLayoutView) getView()).setFxShaderIntensity(getFloat(pref));
                return false;
            } else if (pref.equals("config_fx_shader_param") && getView() instanceof FxLayoutView) {
                ((FxLayoutView) getView()).setFxShaderParam(getFloat(pref));
                return false;
            } else if (pref.equals("config_fx_shader_param2") && getView() instanceof FxLayoutView) {
                ((FxLayoutView) getView()).setFxShaderParam2(getFloat(pref));
                return false;
            }
            // Fx keys other than the blur radius and shadow distance end with false, as does any
            // unmatched config_ key, including fx keys when the view is not an FxLayoutView.
            return false;
        }

        if (pref.equals("viewgroup_items")) {
            // The view group is rebuilt from the list and the used flags are marked for
            // recomputation, since a different set of children may need different flags.
            if (modules != null) {
                rebuildViewGroup();
                // Children module has changed
                markUsedFlagsAsDirty();
            }
            return true;
        }
        return false;
    }

    /**
     * Propagates the used flags to all children
     */
    @Override
    @CallSuper
    protected void onFillUsedFlags(UpdateFlags updateFlags, FeatureFlags featureFlags, Set<String> requiredToken, RequirementsSink requirementSet) {
        // Any mode other than ALWAYS needs visibility to be re-evaluated on updates.
        if (visibleMode != VisibleMode.ALWAYS) {
            updateFlags.addFlags(UpdateFlags.FLAG_VISIBILITY);
        }

        if (hasRotationView()) {
            ((RotatingView) getView()).getRotationHelper().fillUsedFlags(updateFlags, featureFlags);
        }

        if (modules != null) {
            int modulesSize = modules.size();
            for (int i = 0; i < modulesSize; i++) {
                // Each child adds its own flags, features, tokens and requirements into the same
                // shared collections.
                modules.get(i).fillFlags(updateFlags, featureFlags, requiredToken, requirementSet);
            }
        }
        // A shader effect adds a requirement built with an empty requirement set.
        if (hasPreference("config_fx") && getEnum(LayerFx.class, "config_fx").isShader()) {
            requirementSet.add(ValidationRequirementSet.builder()
                    .withRequirements(Collections.EMPTY_SET));
        }
    }

    @Override
    protected void onGetResources(List<KFile> resources, boolean resolvePaths) {
        super.onGetResources(resources, resolvePaths);
        List<KFile> modulesResources;
        for (RenderModule module : modules) {
            // Each child's resources are collected into a fresh list so they can be filtered and
            // resolved before joining the result.
            modulesResources = new ArrayList<>();
            module.onGetResources(modulesResources, resolvePaths);
            for (KFile kFile : modulesResources) {
                // Nulls are skipped. When resolvePaths is set, relative files are resolved against
                // the app context, render variant and preset file ref, and files that cannot be
                // resolved are logged and dropped.
                if (kFile == null) {
                    continue;
                }
                if (kFile.isRelative() && resolvePaths) {
                    KFile resolved = kFile.resolve(getAppContext(), getRenderInfo().getVariant(),
                            getPrefs().getFileRef());
                    if (resolved != null) {
                        resources.add(resolved);
                    } else {
                        KLog.warn(TAG, "Unable to find absolute path for: " + kFile);
                    }
                } else {
                    resources.add(kFile);
                }
            }
        }
    }

    /**
     * Propagates the global change to all children
     */
    @Override
    @CallSuper
    protected void onGlobalChanged(@NonNull String name) {
        super.onGlobalChanged(name);
        synchronized (this) {
            for (int i = 0; i < modules.size(); i++) {
                // Each child is marked current while it handles the change.
                setCurrentModule(modules.get(i));
                modules.get(i).onGlobalChanged(name);
            }
            setCurrentModule(currentModule);
        }
    }

    /**
     * Called when scaling has been changed for this module
     */
    @Override
    protected void onScalingChanged() {
        // Sizes that depend on scale, the shadow distance and the rotation radius, are re-read so
        // they pick up the new scale before the children are notified.
        if (getView() instanceof FxLayoutView && hasPreference("config_fx_dist")) {
            ((FxLayoutView) getView()).setFxShadowDistance(getSize("config_fx_dist"));
        }
        if (hasRotationView() && hasPreference("config_rotate_radius")) {
            ((RotatingView)getView()).getRotationHelper().setRotateRadius(getSize("config_rotate_radius"));
        }

        synchronized (this) {
            for (int i = 0; i < modules.size(); i++) {
                setCurrentModule(modules.get(i));
                modules.get(i).scalingChanged();
            }
            setCurrentModule(currentModule);
        }
    }

    /**
     * Proxy method to layers until the correct view item is found.
     */
    @Nullable
    @Override
    public TouchEvent[] onTouch(RectF canvasSize, Rect pos, int x, int y, RootLayout helper, TouchType type) {
        // A hidden layer, or a touch that misses this layer's bounds, produces no events.
        if (!isVisible()) {
            return null;
        }
        if (!checkHit(canvasSize, pos, x, y, helper)) {
            return null;
        }
        synchronized (this) {
            // Children are tried last to first, since later views in a ViewGroup are drawn on top;
            // the first child returning a non-empty array wins.
            for (int i = modules.size() - 1; i >= 0; i--) {
                RenderModule module = modules.get(i);
                setCurrentModule(module);
                TouchEvent[] eventArray = module.onTouch(canvasSize, pos, x, y, helper, type);
                if (eventArray != null && eventArray.length > 0) {
                    setCurrentModule(null);
                    return eventArray;
                }
            }
            setCurrentModule(null);
        }
        // Only when no child handled the touch are the layer's own events used, keeping those that
        // have an action and match the touch type; if none remain, the result is null.
        List<TouchEvent> events = getTouchEvents();
        if (events != null && !events.isEmpty()) {
            List<TouchEvent> eventsToReturn = new ArrayList<>();
            // We have some touch events
            for (TouchEvent event : events) {
                if (event.hasAction() && event.getType() == type) {
                    // We have an action that can be run
                    eventsToReturn.add(event);
                }
            }
            if (!eventsToReturn.isEmpty()) {
                return eventsToReturn.toArray(new TouchEvent[0]);
            }
        }
        return null;
    }

    @Override
    @CallSuper
    protected boolean onUpdate(UpdateFlags flags) {
        boolean updateCounter = false;
        // A time-zone flag re-reads both location and zone from settings before the cached time is
        // recomputed.
        if (flags.hasFlag(UpdateFlags.FLAG_TIMEZONE)) {
            this.location = getEnum(Location.class, "config_location");
            this.timeZone = loadTimeZone();
        }
        updateDateTime();
        // A visibility change counts as an update.
        int visibility = visibleMode.getViewVisibility(getKContext());
        if (getView().getVisibility() != visibility) {
            getView().setVisibility(visibility);
            updateCounter = true;
        }
        // Children are skipped entirely when hasFeature(8) is set.
        if (modules != null && !hasFeature(8)) {
            synchronized (this) {
                UpdateFlags subFlags;
                // After a structural change, the first pass sends a copy of the flags with an
                // extra bit added, leaving the caller's flags object untouched; later passes reuse
                // flags as they are.
                if (childrenDirty) {
                    childrenDirty = false;
                    subFlags = new UpdateFlags();
                    subFlags.merge(flags);
                    subFlags.addFlags(16777216L);
                } else {
                    subFlags = flags;
                }
                for (int i = 0; i < modules.size(); i++) {
                    RenderModule module = modules.get(i);
                    setCurrentModule(module);
                    // Right after a location change every child gets UpdateFlags.ALL. The child is
                    // updated before updateCounter is checked, so an earlier true never skips a
                    // child.
                    if (locationChanged) {
                        if (module.update(UpdateFlags.ALL) || updateCounter) {
                            updateCounter = true;
                        }
                    } else {
                        if (module.update(subFlags) || updateCounter) {
                            updateCounter = true;
                        }
                    }
                }
                locationChanged = false;
                setCurrentModule(null);
            }
        }
        // A rotation helper that needs an update also counts; in either case an fx view is
        // invalidated so its effect redraws.
        if (updateCounter || (hasRotationView() && ((RotatingView)getView()).getRotationHelper().needsUpdate(flags))) {
            if (getView() instanceof FxLayoutView) {
                ((FxLayoutView) getView()).invalidateFx();
            }
            return true;
        }
        return updateCounter;
    }

    @Override
    public int searchAndReplace(String query, String replacement, EnumSet<TextReplaceOptions> options) {
        // Total replacements in this layer plus all its descendants.
        int count = super.searchAndReplace(query, replacement, options);
        for (RenderModule m : modules) {
            count += m.searchAndReplace(query, replacement, options);
        }
        return count;
    }

    @Override
    public void invalidate() {
        // Only children that are themselves contexts, such as nested layers, are invalidated.
        for (RenderModule module : modules) {
            if (module instanceof KContext) {
                ((KContext)module).invalidate();
            }
        }
    }

    @Override
    public void upgrade(int oldVersion) {
        super.upgrade(oldVersion);

        // Settings from before version 5 reset the scale to 100 unless config_scale_mode is
        // PROPORTIONAL, compared case-insensitively; a missing mode also resets it.
        if (oldVersion < 5) {
            String scaleMode = JsonUtils.getString(getSettings(), "config_scale_mode");
            if (scaleMode == null || !scaleMode.equalsIgnoreCase("PROPORTIONAL")) {
                setValue("config_scale_value", 100);
            }
        }
        if (modules != null) {
            synchronized (this) {
                // Each child upgrades from the same old version while marked current.
                for (RenderModule module : modules) {
                    setCurrentModule(module);
                    module.upgrade(oldVersion);
                }
                setCurrentModule(null);
            }
        }
    }

    @Override
    public final DateTime getDateTime() {
        // && binds before ||, so this falls back to the parent when there is no override at all or
        // when dateTime has not been computed yet.
        if (location == Location.DEFAULT && timeZone == null || dateTime == null) {
            return super.getKContext().getDateTime();
        } else {
            return dateTime;
        }
    }
}
