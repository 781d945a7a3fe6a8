/*
 * Keeps one render module's settings in a JsonObject and resolves each preference from one of
 * three sources: a linked global, a compiled formula, or the stored value. Every write goes
 * through setValue, which stamps the modification time and calls dataChanged. dataChanged then
 * adjusts padding, offset or layout params, marks the lazy caches dirty, asks the subclass through
 * onDataChanged, asks the parent layer to rebuild or relayout, and notifies listeners. Touch
 * events, the animation helper and the used-flags caches are rebuilt only on their next read after
 * a dirty flag is set. update drives the refresh; its first call runs onFirstUpdate and treats
 * every flag as set. The constructor needs onCreateView to build the view before
 * invalidateSections writes defaults, because each default write reaches getView.
 */
package org.lansaza.lib.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonWriter;

import app.shader.GpuBitmapRenderer;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.extensions.StringExtensionsKt;
import org.lansaza.lib.options.AnchorMode;
import org.lansaza.lib.options.TextReplaceOptions;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.preset.validation.RequirementsBuilder;
import org.lansaza.lib.preset.validation.RequirementsSink;
import org.lansaza.lib.preset.validation.ValidationRequirementSet;
import org.lansaza.lib.render.spec.model.ModuleSpec;
import org.lansaza.lib.render.spec.model.ModuleSection;
import org.lansaza.lib.render.spec.model.ModuleSetting;
import org.lansaza.lib.render.view.FlatLayout;
import org.lansaza.lib.render.view.RotatingView;
import org.lansaza.lib.render.view.TimeQueueView;
import org.lansaza.lib.render.view.RootLayout;
import org.lansaza.lib.render.view.AtomicViewId;
import org.lansaza.lib.utils.JsonUtils;
import org.lansaza.lib.utils.UnitHelper;

import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.render.prefs.AnimationPrefs;
import org.lansaza.lib.render.prefs.TouchPrefs;
import specs.SpecRegistry;

/**
 * A RenderModule represents a single unit that can be rendered inside a KContext
 *
 * @see LayerModule
 */
@Keep
public abstract class RenderModule {

    /**
     * getValue skips global and formula resolution for any key that starts with "internal_", so
     * these keys are always read straight from the stored settings. PREF_TOGGLES maps a pref key
     * to a bit mask, PREF_GLOBALS maps a pref key to a global name, PREF_FORMULAS maps a pref key
     * to formula text, and PREF_EVENTS and PREF_ANIMATIONS hold JSON arrays.
     */
    public static final String PREF_TOGGLES = "internal_toggles";
    public static final String PREF_ID = "internal_id";
    public static final String PREF_TYPE = "internal_type";
    public static final String PREF_TITLE = "internal_title";
    public static final String PREF_GLOBALS = "internal_globals";
    public static final String PREF_FORMULAS = "internal_formulas";
    public static final String PREF_EVENTS = "internal_events";
    public static final String PREF_ANIMATIONS = "internal_animations";

    /**
     * These decimal constants share no set bits (1 = 0b1, 10 = 0b1010, 100 = 0b1100100), so one
     * mask can hold several toggles. For example, formula plus global is stored as 110, and 110 &
     * 100 == 100 reports the global toggle as on. setToggle flips a bit with XOR and
     * isToggleEnabled tests it with a mask.
     */
    public static final int TOGGLE_LOCKED = 1;
    public static final int TOGGLE_FORMULA = 10;
    public static final int TOGGLE_GLOBAL = 100;

    /**
     * The same static string also serves as the monitor in getTouchEvents and getAnimationHelper,
     * so those lazy rebuilds are serialized across every RenderModule instance.
     */
    private static final String TAG = KLog.tagFor(RenderModule.class);
    private final RenderModule mParent;
    private final JsonObject mSettings;
    private final DrawFlags mDrawFlags = new DrawFlags();
    /**
     * Either the parent, when the parent implements KContext, or the context given to the
     * constructor; chosen once and never changed.
     */
    private final KContext mKContext;
    /**
     * Filled on the first getId call and then reused, so a later change to PREF_ID is not seen
     * through getId.
     */
    private String mId = null;
    /**
     * Section metadata keyed by section key; filled by setDefaults through addSection and emptied
     * by invalidateSections.
     */
    private final HashMap<String, Section> mPreferenceSections = new HashMap<>();
    private final ArrayList<DataChangeListener> mDataChangeListeners = new ArrayList<>();
    /**
     * Compiled formula templates keyed by pref key, created lazily by getFormulaValue. The map is
     * emptied when PREF_FORMULAS changes and loses an entry when the formula toggle is turned off.
     * A concurrent map lets update and onGlobalChanged iterate its keys while reads insert new
     * templates.
     */
    private final ConcurrentHashMap<String, ExpressionTemplate> mFormulas = new ConcurrentHashMap<>();
    private AnimationHelper mAnimationHelper = null;
    /**
     * Set whenever the animation JSON changes; getAnimationHelper rebuilds the helper on its next
     * call and clears the flag.
     */
    private boolean mAnimationsDirty = false;
    /**
     * When false, dataChanged returns before any cache marking, layout work or listener call;
     * getSettingsCopy switches it off while writing.
     */
    private boolean mNotifyDataChange = true;
    /**
     * Starts true so the first update reports a change; dataChanged sets it and update clears it.
     */
    private boolean mDirty = true;

    /**
     * Live list built from PREF_EVENTS by getTouchEvents; null when there are no events.
     */
    private ArrayList<TouchEvent> mTouchEvents;
    private boolean mTouchEventsDirty = false;
    private long mLastModified = 0L;
    /**
     * Starts false, but the first update call marks it, so the caches below are first filled
     * during that call.
     */
    private boolean mUsedFlagsCacheDirty = false;
    /**
     * The four caches below are filled together by fillFlags under the lock of mUpdateFlagsCache
     * and cover this module only, not its children.
     */
    private final UpdateFlags mUpdateFlagsCache = new UpdateFlags();
    private final FeatureFlags mFeatureFlagsCache = new FeatureFlags();
    private final RequirementsBuilder mRequirementsCache = new RequirementsBuilder();
    private final HashSet<String> mUsedGlobals = new HashSet<>();
    /**
     * Turns true on the first update call so onFirstUpdate runs exactly once per instance.
     */
    private boolean mModuleCreated = false;

    /**
     * The basic constructor for RenderModule such every module in Kustom should implement
     *
     * @param parent   the parent owner of this module. Null only for the RootLayer
     * @param settings a JsonObject containing the settings of this module.
     */
    public RenderModule(@NonNull KContext renderContext, RenderModule parent, JsonObject settings) {
        mParent = parent;

        // Use the parent as KContext when it implements it
        if (parent instanceof KContext) {
            // A parent that is itself a KContext becomes the render context for this module,
            // overriding the context passed in.
            mKContext = (KContext)parent;
        } else {
            mKContext = renderContext;
        }

        // A null settings argument yields an empty object, so mSettings is never null afterwards.
        if (settings != null) {
            mSettings = settings;
        } else {
            mSettings = new JsonObject();
        }

        // Runs from the superclass constructor, before the subclass's own field initializers and
        // constructor body, so onCreateView can rely only on state set up here.
        onCreateView();
        // getView also assigns an id and tags the view with this module. The view is kept out of
        // the drawing cache and any hardware or software layer.
        getView().setDrawingCacheEnabled(false);
        getView().setLayerType(View.LAYER_TYPE_NONE, null);

        // Fills missing defaults and sections. This must come after the view exists, because each
        // default write calls dataChanged, which calls getView.
        invalidateSections();
    }

    @Deprecated
    public abstract IIcon getIcon();

    @DrawableRes
    public abstract int getIconRes();

    /**
     * Return a short string identifying the module type, used as prefix of the generated module id
     *
     * @return a string identifying the module type
     */
    @NonNull
    protected abstract String getShortTypeId();

    /**
     * Called once from the constructor; it must create whatever view onGetView later returns.
     */
    protected abstract void onCreateView();

    /**
     * Called in order to produce a View containing the result of the module render
     *
     * @return a view containing the result of the render
     */
    protected abstract View onGetView();

    /**
     * Called to request an update of the desired module, allowing only those
     * elements specified in updateFlags to be updated.
     *
     * @param flags updateFlags
     * @return true if the rendering changed
     * @see UpdateFlags
     */
    protected abstract boolean onUpdate(UpdateFlags flags);

    /**
     * Subclass hook called by fillFlags while the caches are being rebuilt; implementations add
     * their own flags, features, global names and requirements to the given sinks.
     */
    protected abstract void onFillUsedFlags(UpdateFlags flags, FeatureFlags featureFlags, Set<String> usedGlobals, RequirementsSink requirementsSink);

    /**
     * Used by getTitle when no non-empty title is stored under PREF_TITLE.
     */
    protected abstract String getDefaultTitle();

    public abstract String getDescription();

    public abstract String getSummary();

    /**
     * Returning true makes dataChanged ask the parent layer for a relayout.
     */
    protected abstract boolean onDataChanged(String key);

    /**
     * Upgrades the settings of this module from an older format version
     *
     * @param fromVersion the version the settings were saved with
     */
    public void upgrade(int fromVersion) {
        // The first branch is an else-if with the R6 step, so settings older than version 3 get
        // the legacy conversion but skip upgradeFromR6. The later checks are independent. For
        // example, fromVersion 2 runs the legacy conversion, the offset reset off the root, the R7
        // touch upgrade and the R8 animation upgrade, while fromVersion 5 runs upgradeFromR6 and
        // then the same later steps.
        if (fromVersion < 3) {
            String mode = JsonUtils.getString(mSettings, "animation_mode");
            // An empty mode or "DISABLED" means no legacy animation to carry over.
            if (!TextUtils.isEmpty(mode) && !"DISABLED".equalsIgnoreCase(mode)) {
                try {
                    // The old flat animation_* settings are folded into one SCROLL animation
                    // object; speed and amount default to 100 when missing.
                    JsonObject anim = new JsonObject();
                    anim.addProperty("type", "SCROLL");
                    anim.addProperty("action", mode);
                    anim.addProperty("center", JsonUtils.getString(mSettings, "animation_center"));
                    anim.addProperty("rule", JsonUtils.getString(mSettings, "animation_rule"));
                    anim.addProperty("anchor", JsonUtils.getString(mSettings, "animation_anchor"));
                    anim.addProperty("speed", JsonUtils.getInt(mSettings, "animation_speed", 100));
                    anim.addProperty("amount", JsonUtils.getInt(mSettings, "animation_amount", 100));
                    // addAnimation appends the object to PREF_ANIMATIONS and marks the helper
                    // dirty. Any exception is only logged, so the remaining upgrade steps still
                    // run.
                    addAnimation(new AnimationModule(getKContext(), anim));
                    KustomAppUtils.getUpgradeHandler().onAnimationUpgraded(anim);
                } catch (Exception e) {
                    KLog.e(TAG, "Unable to upgrade animations", e);
                }
            }
        } else if (fromVersion < 6) {
            setValue(PREF_ANIMATIONS, AnimationPrefs.upgradeFromR6(mSettings));
        }
        // Offsets are reset to zero only for modules that are not direct children of the root.
        if (fromVersion < 7 && !onRoot()) {
            setValue("position_offset_x", 0);
            setValue("position_offset_y", 0);
        }
        if (fromVersion < 8) {
            setValue(PREF_EVENTS, TouchPrefs.upgradeFromR7(mSettings));
            // Set explicitly because dataChanged, which normally sets this flag, returns early
            // while notifications are off.
            mTouchEventsDirty = true;
        }
        if (fromVersion < 9) {
            setValue(PREF_ANIMATIONS, AnimationPrefs.upgradeFromR8(mSettings));
            mAnimationsDirty = true;
        }
    }

    protected abstract void onScalingChanged();

    /**
     * Lets sub-classes add the resources they use to the provided List.
     *
     * @param resources the list to add the resources to
     * @param includeHidden if true also modules that are hidden should be included
     */
    protected void onGetResources(List<KFile> resources, boolean includeHidden) {
        // No implementation
    }

    @CallSuper
    protected void onFirstUpdate() {
        // Optional implementation
    }

    /**
     * Looks up the spec for this module instance in the shared SpecRegistry; setDefaults walks its
     * sections and properties.
     */
    public final ModuleSpec getSpec() {
        return SpecRegistry.INSTANCE.getSpec(this);
    }

    /**
     * Keys that already have a value keep it: setDefaults writes defaults only for missing keys
     * and re-fires dataChanged for the ones present.
     */
    public final void invalidateSections() {
        mPreferenceSections.clear();
        setDefaults();
    }

    /**
     * The first registration of a key wins; later calls return the existing Section and do not
     * resolve the title again.
     */
    private Section addSection(String key, int titleRes, String klass, int sortOrder) {
        if (!mPreferenceSections.keySet().contains(key)) {
            String title = mKContext.getAppContext().getString(titleRes);
            mPreferenceSections.put(key, new Section(title, klass, sortOrder));
        }
        return mPreferenceSections.get(key);
    }

    /**
     * TextUtils.isEmpty also treats a null result from getString as empty, so a missing PREF_TITLE
     * falls back to getDefaultTitle.
     */
    public final String getTitle() {
        String title = getString(PREF_TITLE);
        if (TextUtils.isEmpty(title)) {
            title = getDefaultTitle();
        }
        return title;
    }

    public long lastModified() {
        return mLastModified;
    }

    /**
     * Links pref key id to the global named by value. getJsonObject returns the object held in the
     * settings, so the link is added in place. Re-storing it counts as a change because object
     * values are never compared, which stamps the time and marks the used flags dirty.
     * onGlobalChanged(value) then refreshes every pref linked to that name.
     */
    public final void setGlobal(String id, String value) {
        JsonObject globals = getJsonObject(PREF_GLOBALS);
        globals.addProperty(id, value);
        setValue(PREF_GLOBALS, globals, true);
        onGlobalChanged(value);
    }

    /**
     * Edits the stored formulas object in place. Storing it fires dataChanged(PREF_FORMULAS),
     * which drops every compiled template. The final dataChanged(id) tells the module and
     * listeners that this pref's value source changed.
     */
    public final void setFormula(String id, String value) {
        JsonObject formulas = getJsonObject(PREF_FORMULAS);
        formulas.addProperty(id, value);
        setValue(PREF_FORMULAS, formulas, true);
        dataChanged(id);
    }

    /**
     * Marks this module and then walks every ancestor; an ancestor that is already dirty returns
     * at once. When this module is already dirty, the ancestors are not visited.
     */
    protected final void markUsedFlagsAsDirty() {
        if (!mUsedFlagsCacheDirty) {
            mUsedFlagsCacheDirty = true;
            RenderModule module = getParent();
            while (module != null) {
                module.markUsedFlagsAsDirty();
                module = module.getParent();
            }
        }
    }

    /**
     * The new event's order is the current array length, so it lands at the end. A missing array
     * starts empty. The used flags are marked dirty here because dataChanged(PREF_EVENTS) only
     * marks the event list.
     */
    public final TouchEvent addTouchEvent() {
        JsonArray events = getJsonArray(PREF_EVENTS);
        if (events == null) {
            events = new JsonArray();
        }
        TouchEvent evt = new TouchEvent(this, null, events.size());
        events.add(evt.toJson());
        setValue(PREF_EVENTS, events);
        mTouchEventsDirty = true;
        markUsedFlagsAsDirty();
        return evt;
    }

    /**
     * Events after the removed one shift down by one position. An order at or past the end leaves
     * the array unchanged, but it is still re-stored and the list is rebuilt.
     */
    public final void removeTouchEvent(int order) {
        JsonArray events = getJsonArray(PREF_EVENTS);
        if (events != null && events.size() > order) {
            events.remove(order);
        }
        setValue(PREF_EVENTS, events);
        mTouchEventsDirty = true;
    }

    /**
     * A null animation is ignored; otherwise its JSON is appended and the helper is rebuilt on
     * next use.
     */
    public final void addAnimation(AnimationModule anim) {
        if (anim != null) {
            JsonArray anims = getJsonArray(PREF_ANIMATIONS);
            if (anims == null) {
                anims = new JsonArray();
            }
            anims.add(anim.toJson());
            setValue(PREF_ANIMATIONS, anims);
            mAnimationsDirty = true;
        }
    }

    /**
     * Later animations shift down by one position; an order past the end changes nothing in the
     * array but still re-stores it.
     */
    public final void removeAnimation(int order) {
        JsonArray anims = getJsonArray(PREF_ANIMATIONS);
        if (anims != null && anims.size() > order) {
            anims.remove(order);
        }
        setValue(PREF_ANIMATIONS, anims);
        mAnimationsDirty = true;
    }

    public JsonArray getAnimations() {
        return getJsonArray(PREF_ANIMATIONS);
    }

    /**
     * Moves the animation at position from to position to; out-of-range positions change nothing.
     */
    public final void moveAnimation(int from, int to) {
        // The item is first removed, then reinserted at index to of the shortened list. For
        // example, [A,B,C,D] with from 1 and to 3 gives moved [A,C,D]; since to equals
        // moved.size(), B is appended, giving [A,C,D,B]. With from 3 and to 0 the result is
        // [D,A,B,C]. A new array replaces the stored one.
        JsonArray anims = getJsonArray(PREF_ANIMATIONS);
        if (anims != null && from >= 0 && to >= 0 && from < anims.size() && to < anims.size()) {
            JsonArray moved = new JsonArray();
            JsonElement item = anims.get(from);
            for (int i = 0; i < anims.size(); i++) {
                if (i != from) {
                    moved.add(anims.get(i));
                }
            }
            JsonArray result = new JsonArray();
            for (int i = 0; i < moved.size(); i++) {
                if (i == to) {
                    result.add(item);
                }
                result.add(moved.get(i));
            }
            if (to == moved.size()) {
                result.add(item);
            }
            setValue(PREF_ANIMATIONS, result);
            mAnimationsDirty = true;
        }
    }

    @Nullable
    public TouchEvent[] onTouch(RectF destRect, Rect visibleRect, final int x, final int y,
                                RootLayout root, TouchType type) {
        // Invisible modules report no hits. An empty match also returns null rather than an empty
        // array.
        if (!isVisible()) {
            return null;
        }
        if (getTouchEvents() != null && !getTouchEvents().isEmpty()) {
            ArrayList<TouchEvent> filtered = new ArrayList<>();
            {
                for (TouchEvent evt : getTouchEvents()) {
                    // Only events with an action and the matching touch type count. The hit test
                    // reuses and overwrites destRect and visibleRect for each candidate.
                    if (evt.hasAction() && evt.getType() == type && checkHit(destRect, visibleRect, x, y, root)) {
                        getTitle();
                        getSummary();
                        filtered.add(evt);
                    }
                }
            }
            if (!filtered.isEmpty()) {
                return filtered.toArray(new TouchEvent[0]);
            }
        }
        return null;
    }

    public final List<TouchEvent> getTouchEvents() {
        // Rebuilt under the shared TAG monitor only when dirty and touch is allowed. When hasTouch
        // is false, the flag stays set and the previous list is returned unchanged.
        synchronized (TAG) {
            if (mTouchEventsDirty && hasTouch()) {
                JsonArray events = getJsonArray(PREF_EVENTS);
                // An empty or missing array turns the cached list into null.
                if (events != null && events.size() > 0) {
                    if (mTouchEvents == null) {
                        mTouchEvents = new ArrayList<>();
                    } else {
                        mTouchEvents.clear();
                    }
                    // Each TouchEvent gets its array index even when an earlier entry was skipped,
                    // so events keep their stored position.
                    for (int i = 0; i < events.size(); i++) {
                        JsonElement event = events.get(i);
                        if (event != null && event.isJsonObject()) {
                            mTouchEvents.add(new TouchEvent(this, event.getAsJsonObject(), i));
                        } else {
                            KLog.w(TAG, "Invalid TouchEvent data: " + event);
                        }
                    }
                } else {
                    mTouchEvents = null;
                }
                mTouchEventsDirty = false;
            }
        }
        // The returned list is an unmodifiable view over the cached list, so a later rebuild that
        // clears and refills it also changes what earlier callers see.
        return mTouchEvents != null ? Collections.unmodifiableList(mTouchEvents) : null;
    }

    /**
     * Returns the object stored inside the settings array, so changes a caller makes to it change
     * the settings directly; null when order is past the end.
     */
    public JsonObject getAnimationObject(int order) {
        JsonArray anims = getJsonArray(PREF_ANIMATIONS);
        if (anims != null && anims.size() > order) {
            return anims.get(order).getAsJsonObject();
        }
        return null;
    }

    public final JsonObject getTouchEventObject(int order) {
        JsonArray events = getJsonArray(PREF_EVENTS);
        if (events != null && events.size() > order) {
            return events.get(order).getAsJsonObject();
        }
        return null;
    }

    /**
     * Recomputes the caches only when mUsedFlagsCacheDirty is set, then merges the cached values
     * into whichever targets are non-null. The sources are touch events, compiled formulas,
     * global-linked prefs, animations and finally the subclass. Only formulas already compiled
     * into mFormulas by an earlier read take part.
     */
    protected final void fillFlags(@Nullable UpdateFlags flags, @Nullable FeatureFlags featureFlags,
                                   @Nullable Set<String> usedGlobals, @Nullable RequirementsSink requirementsSink) {
        synchronized (mUpdateFlagsCache) {
            if (mUsedFlagsCacheDirty) {
                mUpdateFlagsCache.clearFlags();
                mFeatureFlagsCache.clear();
                mUsedGlobals.clear();
                mRequirementsCache.clear();
                if (hasTouch() && getTouchEvents() != null) {
                    for (TouchEvent event : getTouchEvents()) {
                        mUpdateFlagsCache.merge(event.getFlags());
                        mFeatureFlagsCache.mergeWith(event.getExtraFlags());
                        mUsedGlobals.addAll(event.getExtraKeys());
                        mRequirementsCache.add(event.getValidation());
                    }
                }
                for (ExpressionTemplate template : mFormulas.values()) {
                    mUpdateFlagsCache.merge(template.getVariables());
                    mFeatureFlagsCache.mergeWith(template.getFunctions());
                    mUsedGlobals.addAll(template.getDefinedNames());
                    mRequirementsCache.add(template.getRequirements());
                }
                JsonObject toggles = getJsonObject(PREF_TOGGLES);
                JsonObject globals = getJsonObject(PREF_GLOBALS);
                for (Map.Entry<String, JsonElement> entry : toggles.entrySet()) {
                    String prefKey = entry.getKey();
                    // Only prefs whose toggle mask includes TOGGLE_GLOBAL count. The linked name
                    // defaults to "", and without a globals context only the name is recorded.
                    if ((entry.getValue().getAsInt() & TOGGLE_GLOBAL) == TOGGLE_GLOBAL) {
                        String globalKey = JsonUtils.getString(globals, prefKey, "");
                        GlobalsContext gc = getKContext().getGlobalsContext();
                        if (gc != null) {
                            mUpdateFlagsCache.merge(gc.getGlobalSpec(globalKey));
                            mFeatureFlagsCache.mergeWith(gc.getGlobalMeasure(globalKey));
                        }
                        mUsedGlobals.add(globalKey);
                    }
                }
                // Animation flags count in the editor, or when the preset style has no OpenGL
                // backend.
                if (hasAnimation() && getAnimationHelper() != null && (getKContext().isEditor() || !getPresetStyle().hasOpenGLBackend())) {
                    getAnimationHelper().fillFlags(mUpdateFlagsCache, mFeatureFlagsCache);
                }
                // Add specific empty requirement set if any of the animations use shader
                if (hasAnimation() && getAnimationHelper() != null && getAnimationHelper().usesShader()) {
                    mRequirementsCache.add(ValidationRequirementSet.builder()
                            .withRequirements(Collections.EMPTY_SET));
                }

                // The subclass adds its own needs last, into the same caches.
                onFillUsedFlags(mUpdateFlagsCache, mFeatureFlagsCache, mUsedGlobals, mRequirementsCache);
                // Cleared only after every source is merged, so an exception above leaves the
                // cache dirty and the next call recomputes it.
                mUsedFlagsCacheDirty = false;
            }
            if (flags != null) {
                flags.merge(mUpdateFlagsCache);
            }
            if (featureFlags != null) {
                featureFlags.mergeWith(mFeatureFlagsCache);
            }
            if (usedGlobals != null) {
                usedGlobals.addAll(mUsedGlobals);
            }
            if (requirementsSink != null) {
                requirementsSink.add(mRequirementsCache.build());
            }
        }
    }

    /**
     * Returns the required UpdateFlags
     *
     * @return returns the required UpdateFlags for updating the module (does NOT cover sub modules)
     * @see UpdateFlags
     */
    @NonNull
    public final UpdateFlags getUpdateFlags() {
        // Returns the cache object itself, not a copy, so its contents change when a later
        // fillFlags recomputes it.
        if (mUsedFlagsCacheDirty) {
            fillFlags(null, null, null, null);
        }
        synchronized (mUpdateFlagsCache) {
            return mUpdateFlagsCache;
        }
    }

    @NonNull
    public final Set<String> getUsedGlobals() {
        if (mUsedFlagsCacheDirty) {
            fillFlags(null, null, null, null);
        }
        synchronized (mUpdateFlagsCache) {
            return mUsedGlobals;
        }
    }

    /**
     * Returns the required FeatureFlags
     *
     * @return returns the required FeatureFlags for updating the module (does NOT cover sub modules)
     * @see FeatureFlags
     */
    @NonNull
    public final FeatureFlags getFeatureFlags() {
        // Like getUpdateFlags, this returns the live cache object and recomputes it first when
        // dirty.
        if (mUsedFlagsCacheDirty) {
            fillFlags(null, null, null, null);
        }
        synchronized (mFeatureFlagsCache) {
            return mFeatureFlagsCache;
        }
    }

    @NonNull
    public final ValidationRequirementSet getValidationRequirements(){
        if (mUsedFlagsCacheDirty) {
            fillFlags(null, null, null, null);
        }
        synchronized (mUpdateFlagsCache) {
            return mRequirementsCache.build();
        }
    }

    /**
     * Returns a view containing the result of the module render. We always make sure to mark the
     * View with an ID and tag it with this module
     *
     * @return the view containing the rendered module
     */
    public View getView() {
        // A null view is logged and returned as null. Otherwise an id is assigned once, when the
        // view has none, and the view is tagged with this module on every call.
        View view = onGetView();
        if (view == null) {
            KLog.error(TAG, "Module view is null!");
            return null;
        }
        if (view.getId() == View.NO_ID) {
            view.setId(AtomicViewId.nextUniqueId());
        }
        view.setTag(this);
        return view;
    }

    /**
     * With withParents, each ancestor is flagged before this module, because the recursive call
     * also passes true and so walks to the top.
     */
    public void requestFeature(int feature, boolean withParents) {
        if (withParents && getParent() != null) {
            getParent().requestFeature(feature, true);
        }
        mDrawFlags.addFlags(feature);
    }

    protected final boolean hasFeature(int feature) {
        return mDrawFlags.hasFlags(feature);
    }

    ///////////////////////////// INTERNAL /////////////////////////////////

    /**
     * Checks if a specified key exists in the settings
     *
     * @param prefKey the key to check
     * @return true if the key exists
     */
    final boolean hasPreference(String prefKey) {
        // Tests raw presence in the settings, ignoring toggles, globals and formulas.
        return mSettings.has(prefKey);
    }

    public final void setTitle(String title) {
        // Null becomes an empty, trimmed title, which makes getTitle fall back to getDefaultTitle.
        if (title == null) {
            title = "";
        }
        setValue(PREF_TITLE, title.trim());
    }

    /**
     * Returns a string representation of the particular preference
     *
     * @param prefKey  the preference key to use
     * @param disableFormula if true, formulas will be ignored
     * @return the string associated with the particular key
     */
    public final String getString(String prefKey, boolean disableFormula) {
        // disableFormula only skips formulas. A pref linked to a global still resolves through the
        // global, because getValue tests TOGGLE_GLOBAL first.
        return getValue(prefKey, String.class, disableFormula);
    }

    /**
     * Returns a string representation of the particular preference
     *
     * @param prefKey the preference key to use
     * @return the string associated with the particular key
     */
    public final String getString(String prefKey) {
        return getValue(prefKey, String.class, false);
    }

    /**
     * Returns a float representation of a particular preference
     *
     * @param prefKey the preference key to use
     * @return the float associated with the particular key (Zero default)
     */
    public final float getFloat(String prefKey) {

        // A missing pref or NaN reads as 0. A stored text such as "abc" becomes a lazily parsed
        // number whose floatValue throws NumberFormatException; that is caught, logged, and also
        // gives 0.
        Number num = getValue(prefKey, Number.class, false);
        if (num != null) {
            try {
                float value = num.floatValue();
                if (Float.isNaN(value)) {
                    KLog.w(TAG, "Invalid number for: " + prefKey);
                    value = 0f;
                }
                return value;

            } catch (NumberFormatException e) {
                KLog.w(TAG, "Invalid number for: " + prefKey, e);
            }
        }
        return 0f;
    }

    /**
     * Returns a float representation of a particular preference scaled
     *
     * @param prefKey the preference key to use
     * @return the float associated with the particular key (Zero default)
     */
    public final float getScalingSensitiveFloat(String prefKey) {
        // Multiplies by the render scale; zero is returned without touching the scale. For
        // example, 10 with scale 1.5 gives 15.
        float value = getFloat(prefKey);
        if (value != 0) {
            return value * mKContext.getRenderInfo().getScale();
        }
        return value;
    }

    /**
     * Converts through the context's scale method and narrows its double result to float.
     */
    public final float getSize(String prefKey) {
        return (float) mKContext.scale(getFloat(prefKey));
    }

    public final int getColor(String prefKey, int defaultColor) {
        return UnitHelper.parseColorOrDefault(prefKey, defaultColor);
    }

    /**
     * Returns an ENUM representation of a particular preference
     *
     * @param enumClass the enum class
     * @param prefKey   the preference key to use
     * @return the enum value associated with the particular key (first value as default)
     */
    public final <T extends Enum<T>> T getEnum(Class<T> enumClass, String prefKey) {
        // The stored text is trimmed and upper-cased, so " left " matches a constant named LEFT.
        // An unknown name, or a missing pref whose null string throws, falls back to the enum's
        // first constant.
        try {
            String str = String.valueOf(getString(prefKey).trim().toUpperCase());
            return Enum.valueOf(enumClass, str);
        } catch (IllegalArgumentException | NullPointerException e) {
            return enumClass.getEnumConstants()[0];
        }
    }

    /**
     * Parsing stops at the first entry that fails, keeping the values already added. For example,
     * ["a","bad","b"] yields only A. A missing array gives an empty set.
     */
    public final <T extends Enum<T>> EnumSet<T> getEnumSet(Class<T> enumClass, String prefKey) {
        EnumSet<T> set = EnumSet.noneOf(enumClass);
        try {
            JsonArray array = getJsonArray(prefKey);
            for (int i = 0; i < array.size(); i++) {
                String str = String.valueOf(array.get(i).getAsString().trim().toUpperCase());
                T value = Enum.valueOf(enumClass, str);
                set.add(value);
            }
        } catch (Exception ignored) {
        }
        return set;
    }

    /**
     * Returns the raw formula text, not its result; "" when no formula is stored for the key.
     */
    public final String getFormula(String prefKey) {
        JsonObject formulas = getJsonObject(PREF_FORMULAS);
        return JsonUtils.getString(formulas, prefKey, "");
    }

    @NonNull
    public final String getGlobalName(String prefKey) {
        JsonObject globals = getJsonObject(PREF_GLOBALS);
        String globalKey = JsonUtils.getString(globals, prefKey);
        if (!StringUtils.isEmpty(globalKey)) {
            GlobalsContext gc = getKContext().getGlobalsContext();
            if (gc != null) {
                return gc.getStringValue(globalKey);
            }
        }
        return "";
    }

    /**
     * Invalidates and then draws the module's view onto the given canvas; createBitmap calls this
     * for both its GPU and software paths.
     */
    protected void drawOnBitmap(Canvas canvas) {
        getView().invalidate();
        getView().draw(canvas);
    }

    protected final Context getContext() {
        return mKContext.getAppContext();
    }

    /**
     * Goes through getValue and returns the element stored in the settings, so edits to it change
     * the settings directly. Missing or differently shaped values give null and a warning.
     */
    public final JsonArray getJsonArray(String key) {
        return getValue(key, JsonArray.class, false);
    }

    public final JsonObject getJsonObject(String key) {
        return getValue(key, JsonObject.class, false);
    }

    /**
     * The live settings object, not a copy.
     */
    protected final JsonObject getSettings() {
        return mSettings;
    }

    protected final String getStringResource(int resid) {
        return mKContext.getAppContext().getResources().getString(resid);
    }

    public boolean getTouchRect(Rect visibleRect, RectF destRect, RootLayout root) {
        // Builds the touch rectangle in root coordinates. It starts from the view's drawing rect
        // and, for a RotatingView directly under the root, replaces it with the rounded-out bounds
        // of the rotated rect; for example, (0.4,0.6,10.2,10.9) rounds out to (0,0,11,11). It then
        // offsets to root coordinates, insets by the padding and copies the result to destRect.
        View view = getView();
        view.getDrawingRect(visibleRect);

        if (view instanceof RotatingView) {
            if (view.getParent() instanceof RootLayout) {
                destRect.set(visibleRect);
                RotatingView rv = (RotatingView)view;
                rv.getRotationHelper().mapRect(destRect);
                destRect.roundOut(visibleRect);
            }
        }

        // When the view is not a descendant of root, the offset fails; the failure is logged and
        // the rect stays in view coordinates.
        try {
            root.offsetDescendantRectToMyCoords(view, visibleRect);
        } catch (IllegalArgumentException e) {
            KLog.w(TAG, "Unable to offset to root: " + e.getMessage());
        }

        visibleRect.left += view.getPaddingLeft();
        visibleRect.top += view.getPaddingTop();
        visibleRect.right -= view.getPaddingRight();
        visibleRect.bottom -= view.getPaddingBottom();

        destRect.set(visibleRect);

        // With animations, the result follows the root's animated-coordinate mapping, and a false
        // return makes checkHit report no hit.
        if (KustomAppUtils.getEnvType().hasAnimations()) {
            return root.offsetDescendantRectToAnimatedCoords(view, destRect);
        }
        return true;
    }

    /**
     * Used for Renderer subscription to know when a preference has changed
     *
     * @param listener the DataChangeListener implementation
     */
    public void addOnDataChangeListener(@NonNull DataChangeListener listener) {
        // Duplicates, as judged by equals, are ignored, so each listener is called once per
        // change.
        if (!mDataChangeListeners.contains(listener)) {
            mDataChangeListeners.add(listener);
        }
    }

    /**
     * Removes registered DataChangeListener
     *
     * @param listener the DataChangeListener implementation
     */
    public void removeOnDataChangeListener(@NonNull DataChangeListener listener) {
        mDataChangeListeners.remove(listener);
    }

    public void removeOnDataChangeListeners() {
        mDataChangeListeners.clear();
    }

    /**
     * Called when a global is changed
     *
     * @param id the key that has changed
     */
    @CallSuper
    protected void onGlobalChanged(@NonNull String id) {
        // Refreshes every pref whose linked global name, lower-cased, equals id. The id is not
        // lower-cased here, so a link to "MyColor" matches "mycolor" but not "MyColor". Compiled
        // formulas that define id, touch events that reference it and the animations are refreshed
        // too.
        JsonObject toggles = getJsonObject(PREF_TOGGLES);
        JsonObject globals = getJsonObject(PREF_GLOBALS);

        boolean changed = false;

        for (Map.Entry<String, JsonElement> entry : toggles.entrySet()) {
            String prefKey = entry.getKey();
            if ((entry.getValue().getAsInt() & TOGGLE_GLOBAL) == TOGGLE_GLOBAL) {
                String globalKey = JsonUtils.getString(globals, prefKey, "");
                if (globalKey != null && globalKey.toLowerCase().equals(id)) {
                    dataChanged(prefKey);
                    changed = true;
                }
            }
        }
        for (String formulaKey : ((AbstractMap<String, ExpressionTemplate>) mFormulas).keySet()) {
            if (mFormulas.get(formulaKey).isDefined(id)) {
                dataChanged(formulaKey);
                changed = true;
            }
        }
        if (mTouchEvents != null) {
            for (TouchEvent evt : mTouchEvents) {
                if (evt != null && evt.hasKey(id)) {
                    evt.resolveLink(UpdateFlags.GLOBAL);
                }
            }
        }
        // Redraws only when the animation helper reports that a global change altered it.
        if (getAnimationHelper() != null && getAnimationHelper().updateModules(UpdateFlags.GLOBAL)) {
            if (getView() != null) {
                getView().invalidate();
            }
        }

        // The modification time moves only when a linked pref or a formula was refreshed.
        if (changed) {
            mLastModified = System.currentTimeMillis();
        }
    }

    /**
     * Used to check if RenderModule had any preferences or style parameters changed externally
     * so derived class can update if needed.
     *
     * @param key the preference key name
     */
    protected void invalidate(String key) {
        dataChanged(key);
    }

    /**
     * Central change handler for every write. Its order matters: view and layout adjustments
     * first, then cache invalidation, then the subclass hook, then the parent layer, then
     * listeners, and last the mDirty mark that the next update reports.
     */
    private void dataChanged(String key) {
        View view = getView();
        if (!mNotifyDataChange) return;

        boolean needsForceViewGroupInvalidate = false;
        // Each padding key rewrites only its own side and keeps the other three. Offsets re-apply
        // margins. The anchor rebuilds layout params only under a parent. Any position_ key forces
        // the parent layer to rebuild its view group.
        if (hasPositionControls() && key.startsWith("position_")) {
            Rect padding = new Rect(view.getPaddingLeft(), view.getPaddingTop(),
                    view.getPaddingRight(), view.getPaddingBottom());
            if (key.equals("position_padding_left")) {
                view.setPadding((int) getSize(key), padding.top, padding.right, padding.bottom);
            } else if (key.equals("position_padding_top")) {
                view.setPadding(padding.left, (int) getSize(key), padding.right, padding.bottom);
            } else if (key.equals("position_padding_right")) {
                view.setPadding(padding.left, padding.top, (int) getSize(key), padding.bottom);
            } else if (key.equals("position_padding_bottom")) {
                view.setPadding(padding.left, padding.top, padding.right, (int) getSize(key));
            } else if (key.equals("position_offset_x") || key.equals("position_offset_y")) {
                invalidateViewOffset();
            } else if (getParent() != null && key.equals("position_anchor")) {
                invalidateViewLayoutParams();
            }
            needsForceViewGroupInvalidate = true;

        } else if (key.equals(PREF_FORMULAS)) {
            mFormulas.clear();
            markUsedFlagsAsDirty();

        } else if (key.equals(PREF_ANIMATIONS)) {
            mAnimationsDirty = true;
            markUsedFlagsAsDirty();

        } else if (key.equals(PREF_GLOBALS)) {
            markUsedFlagsAsDirty();

        } else if (key.equals(PREF_EVENTS)) {
            mTouchEventsDirty = true;
        }

        boolean cascade = onDataChanged(key) || needsForceViewGroupInvalidate;

        // The parent is cast to LayerModule, and a parentless module only gets here when it is a
        // LayerModule itself. Position keys cause a full rebuild; a true return from onDataChanged
        // alone causes a relayout.
        if ((needsForceViewGroupInvalidate || cascade)
                && ((getParent() != null) || (this instanceof LayerModule))) {

            LayerModule layer = (LayerModule) (getParent() != null ? getParent() : this);
            if (needsForceViewGroupInvalidate) {
                layer.rebuildViewGroup();
            } else {
                layer.requestViewLayout();
            }
        }
        for (DataChangeListener listener : mDataChangeListeners) {
            listener.onPreferenceChanged(this, key);
        }

        mDirty = true;
    }

    /**
     * Compiles the formula on first use and then renders it with this module as context. Empty
     * text compiles nothing and returns null, so getValue falls back to the stored value. For a
     * Number request, a non-number result is parsed: "12.5" becomes 12.5f and "abc" becomes 0.
     */
    private <T> T getFormulaValue(String key, Class<T> type) {
        if (!mFormulas.containsKey(key)) {
            String formula = JsonUtils.getString(getJsonObject(PREF_FORMULAS), key);
            if (formula != null && formula.length() > 0) {
                ExpressionTemplate template = new ExpressionTemplate(getKContext());
                template.setText(formula);
                mFormulas.put(key, template);
            }
        }
        Object value;
        if (mFormulas.containsKey(key)) {
            value = mFormulas.get(key).renderWith(this);
            if (value != null && Number.class.equals(type)) {
                try {
                    if (!Number.class.isAssignableFrom(value.getClass())) {
                        value = Float.parseFloat(value.toString());
                    }
                } catch (NumberFormatException e) {
                    value = 0;
                }
            }
        } else {
            value = null;
        }
        if (String.class.equals(type) && value != null) {
            return type.cast(value.toString());
        }
        return type.cast(value);
    }

    /**
     * Reads the linked global's current value from the globals context. When no name comes back or
     * the value is null, a warning is logged and null is returned, so getValue falls back to the
     * stored setting. Number requests parse text results the same way getFormulaValue does.
     */
    private <T> T getGlobalValue(String key, Class<T> type) {
        String globalName = JsonUtils.getString(getJsonObject(PREF_GLOBALS), key);
        Object value = null;
        if (globalName != null) {
            GlobalsContext gc = getKContext().getGlobalsContext();
            if (gc != null) {
                value = gc.getValue(globalName);
            }
            if (value == null) {
                KLog.w(TAG, "Requested invalid global: " + key + "@" + globalName);
            } else if (Number.class.equals(type)) {
                try {
                    if (!Number.class.isAssignableFrom(value.getClass())) {
                        value = Float.parseFloat(value.toString());
                    }
                } catch (NumberFormatException e) {
                    value = 0;
                }
            }
        } else {
            KLog.w(TAG, "Null globalName!");
        }
        if (String.class.equals(type) && value != null) {
            return type.cast(value.toString());
        }
        return type.cast(value);
    }

    /**
     * Returns the value of a preference, resolving globals and formulas when enabled
     */
    private <T> T getValue(@NonNull String key, Class<T> type, boolean disableFormula) {
        // Keys starting with "internal_" skip both lookups. This also keeps isToggleEnabled, which
        // reads PREF_TOGGLES through this method, from recursing.
        boolean internal = key.startsWith("internal_");
        if (!key.contains("_")) {
            KLog.w(TAG, "Invalid pref, no section: " + key);
        }
        Object value;
        // A global link is checked before a formula, so a pref with both toggles on resolves
        // through the global.
        if (!internal && isToggleEnabled(key, TOGGLE_GLOBAL)) {
            value = getGlobalValue(key, type);
        } else if (!disableFormula && !internal && isToggleEnabled(key, TOGGLE_FORMULA)) {
            value = getFormulaValue(key, type);
        } else {
            value = null;
        }
        // A null from the global or formula path falls back to the stored JSON value.
        if (value == null) {
            JsonElement el = mSettings.get(key);
            if (el == null) {
                KLog.w(TAG, "Requested non existent preference: " + key);
            } else {
                try {
                    // A stored text such as "12" read as Number becomes a lazily parsed number, so
                    // getFloat returns 12. Reading a text value as JsonArray throws
                    // IllegalStateException, which is caught and leaves null.
                    if (type.equals(Number.class)) {
                        value = el.getAsNumber();
                    } else if (type.equals(JsonArray.class)) {
                        value = el.getAsJsonArray();
                    } else if (type.equals(JsonObject.class)) {
                        value = el.getAsJsonObject();
                    } else {
                        // Only Number, JsonArray, JsonObject and String are supported; any other
                        // class logs a warning and yields null.
                        if (!type.equals(String.class)) {
                            throw new IllegalArgumentException("Wrong class specifier");
                        }
                        // For String, JSON null becomes "", a primitive gives its text, and an
                        // object or array gives its JSON text.
                        if (el.isJsonNull()) {
                            value = "";
                        } else if (el.isJsonPrimitive()) {
                            value = el.getAsString();
                        } else {
                            value = el.toString();
                        }
                    }
                } catch (ClassCastException | IllegalArgumentException | IllegalStateException e) {
                    KLog.w(TAG, "Wrong target class for preference: " + key);
                }
            }
        }
        if (String.class.equals(type) && value != null) {
            return type.cast(value.toString());
        }
        return type.cast(value);
    }

    /**
     * Writes only when the key is absent, does not stamp the modification time, and always fires
     * dataChanged.
     */
    public final void setDefault(String key, Object value) {
        setValue(key, value, false);
    }

    /**
     * markSettings true means a user-visible write; false means a default. Only a primitive
     * replaced with markSettings true is compared, by string form: stored 10 replaced by "10"
     * counts as unchanged and fires nothing, while 10.0 counts as changed. Object and array values
     * always count as changed.
     */
    private boolean setValue(@NonNull String key, Object value, boolean markSettings) {
        boolean changed;
        JsonElement el = mSettings.get(key);

        // A null value counts as changed, so it stamps the time and fires dataChanged but writes
        // nothing.
        if (value == null || !markSettings || el == null || !el.isJsonPrimitive()) {
            changed = true;
        } else {
            changed = !value.toString().equals(el.getAsString());
        }

        // Numbers, strings and booleans are wrapped as primitives, JsonElements are stored as
        // given, and any other type is stored as its toString text.
        if (value != null && (markSettings || el == null)) {
            if (Number.class.isAssignableFrom(value.getClass())) {
                mSettings.add(key, new JsonPrimitive((Number) value));
            } else if (String.class.isAssignableFrom(value.getClass())) {
                mSettings.add(key, new JsonPrimitive((String) value));
            } else if (JsonElement.class.isAssignableFrom(value.getClass())) {
                mSettings.add(key, (JsonElement) value);
            } else if (Boolean.class.isAssignableFrom(value.getClass())) {
                mSettings.add(key, new JsonPrimitive((Boolean) value));
            } else {
                mSettings.add(key, new JsonPrimitive(value.toString()));
            }
        }

        if (markSettings && changed) {
            mLastModified = System.currentTimeMillis();
        }

        // Defaults always notify, so setDefaults also pushes present values through dataChanged;
        // real writes notify only when the value changed.
        if (!markSettings || changed) {
            dataChanged(key);
        }
        return changed;
    }

    /**
     * Sets the value of a particular key
     *
     * @param prefKey the prefKey to use
     * @param value   the value to set
     */
    public final boolean setValue(String prefKey, Object value) {
        return setValue(prefKey, value, true);
    }

    /**
     * Edits the animation object in place, then re-stores the array so
     * dataChanged(PREF_ANIMATIONS) runs; a position past the end changes nothing.
     */
    public void setAnimationValue(int position, @NonNull String key, Object value) {
        JsonArray array = getJsonArray(PREF_ANIMATIONS);
        if (array != null && array.size() > position) {
            JsonObject a = array.get(position).getAsJsonObject();
            JsonUtils.putValue(a, key, value);
            setValue(PREF_ANIMATIONS, array);
            mAnimationsDirty = true;
        }
    }

    /**
     * Same pattern as setAnimationValue, for the touch event at that position.
     */
    public void setTouchEventValue(int position, @NonNull String key, Object value) {
        JsonArray array = getJsonArray(PREF_EVENTS);
        if (array != null && array.size() > position) {
            JsonObject a = array.get(position).getAsJsonObject();
            JsonUtils.putValue(a, key, value);
            setValue(PREF_EVENTS, array);
            mTouchEventsDirty = true;
        }
    }

    public final void setToggle(String key, int toggle, boolean enabled) {
        // Acts only when the state differs, so the XOR flips just the requested bits. For example,
        // a stored 10 with TOGGLE_GLOBAL enabled becomes 10 ^ 100 = 110. Turning off a formula
        // drops its compiled template, and dataChanged(key) makes the pref re-read from its new
        // source.
        if (enabled != isToggleEnabled(key, toggle)) {
            JsonObject toggles = getJsonObject(PREF_TOGGLES);
            int val = JsonUtils.getInt(toggles, key, 0);
            val ^= toggle;
            toggles.addProperty(key, val);
            setValue(PREF_TOGGLES, toggles);

            if ((toggle & TOGGLE_FORMULA) != 0 && !enabled) {
                mFormulas.remove(key);
            }

            dataChanged(key);
        }
    }


    public final boolean isToggleEnabled(String key, int toggle) {
        // Every bit of toggle must be set, and a key with no mask reads as 0. A toggle of 0 is
        // therefore reported as enabled whenever PREF_TOGGLES exists.
        JsonObject toggles = getJsonObject(PREF_TOGGLES);
        return toggles != null && (JsonUtils.getInt(toggles, key, 0) & toggle) == toggle;
    }

    /**
     * Returns the id of this render module.
     *
     * @return the module id
     */
    public final String getId() {
        // A null id is read again on the next call; a non-null one is cached for the life of the
        // module.
        if (mId == null) {
            mId = getString(PREF_ID);
        }
        return mId;
    }

    /**
     * @return the parent RenderModule
     */
    public final RenderModule getParent() {
        return mParent;
    }

    /**
     * @return KContext the current render context
     */
    public KContext getKContext() {
        return mKContext;
    }

    public RootLayerModule getRoot() {
        // Walks to the topmost ancestor and casts it. A module with no parent gets null.
        RenderModule topModule = mParent;
        if (topModule != null) {
            while (topModule.getParent() != null) {
                topModule = topModule.getParent();
            }
        }
        return (RootLayerModule) topModule;
    }

    /**
     * Returns the index of this RenderModule, according to the list of modules of
     * the parent LayerModule
     *
     * @return the current index of the module, zero if the parent is not a LayerModule
     */
    public final int getIndex() {
        // Asks the parent LayerModule for this module's position in its list.
        if (getParent() instanceof LayerModule) {
            return ((LayerModule) getParent()).indexOfModule(this);
        }
        return 0;
    }

    /**
     * Returns true if this RenderModule is eligible for showing touch drawer widget.
     *
     * @return true if can display touch areas
     */
    public final boolean hasTouch() {
        // Any module with a parent may have touch events; a parentless module only when the preset
        // style allows root touch.
        return getParent() != null || getPresetStyle().hasRootTouch();
    }

    /**
     * Returns true if this RenderModule is eligible for rendering animations.
     *
     * @return true if can add animations
     */
    public final boolean hasAnimation() {
        // Only direct children of the root layer, and only in environments that support
        // animations, take animations.
        return onRoot() && KustomAppUtils.getEnvType().hasAnimations();
    }

    /**
     * Returns true if module actually supports native GL rendering and holds an internal TextureView
     * so KContext should be given to the GL Engine
     *
     * @return true if module support native GL rendering
     */
    public boolean hasNativeGLSupport() {
        return false;
    }

    /**
     * Returns true if this RenderModule support rescaling or automatic set of paddings/offset.
     * Sub-classes overriding needs to make sure to call such function in order to show layout
     * controls.
     *
     * @return true if can display layout controls
     */
    public boolean hasPositionControls() {
        // Returning false in a subclass makes dataChanged skip the padding, offset and anchor
        // handling for position_ keys.
        return true;
    }

    public final boolean hasGravity() {
        // Any parent except a StackLayerModule positions children by gravity.
        return getParent() != null && !(getParent() instanceof StackLayerModule);
    }

    public boolean hasOffset() {
        // Offsets apply only inside a parent LayerModule that clips its children.
        return getParent() != null && LayerModule.class.isAssignableFrom(getParent().getClass())
                && ((LayerModule) getParent()).shouldClipChildren();
    }

    public boolean isVisible() {
        // Visible unless an ancestor reports otherwise; a module without a parent counts as
        // visible.
        return getParent() == null || getParent().isVisible();
    }

    public boolean hasTimeQueue() {
        // Queued when an animation runs continuously or the view is a queued TimeQueueView.
        // onGetView is used directly, so no id or tag is set.
        if (getAnimationHelper() != null && getAnimationHelper().hasContinuousAnimation()) {
            return true;
        }
        View view = onGetView();
        return view instanceof TimeQueueView && ((TimeQueueView) view).isQueued();
    }

    @Nullable
    public AnimationHelper getAnimationHelper() {
        // Rebuilt under the shared TAG monitor only when dirty and animations are allowed.
        // Otherwise the flag stays set and the previous helper, possibly null, is returned.
        synchronized (TAG) {
            if (mAnimationsDirty && hasAnimation()) {
                JsonArray anims = getJsonArray(PREF_ANIMATIONS);
                // An empty or missing animation array leaves no helper.
                if (anims != null && !anims.isEmpty()) {
                    mAnimationHelper = new AnimationHelper(getKContext(), anims);
                } else {
                    mAnimationHelper = null;
                }
                mAnimationsDirty = false;
            }
        }
        return mAnimationHelper;
    }

    public boolean rootOnly() {
        return false;
    }

    @SuppressLint("RtlHardcoded")
    private void invalidateViewOffset() {
        if (getView() == null) {
            return;
        }
        if (!hasPositionControls()
                || !hasOffset()
                || !hasPreference("position_anchor")
                || !hasPreference("position_offset_x")
                || !hasPreference("position_offset_y")) {
            return;
        }

        int gravity = getAnchorMode().toAndroidGravity();
        FlatLayout.LayoutParams margins = (FlatLayout.LayoutParams) getView().getLayoutParams();
        if (margins == null) {
            margins = new FlatLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int offsetX = (int)getSize("position_offset_x");
        int offsetY = (int)getSize("position_offset_y");
        // Gravity.RIGHT includes the axis-specified bit shared with LEFT and CENTER_HORIZONTAL, so
        // the full-mask comparison is needed to tell right anchoring apart from them.
        int left = (gravity & Gravity.RIGHT) == Gravity.RIGHT ? 0 : offsetX;
        int top = (gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? 0 : offsetY;
        int right = (gravity & Gravity.RIGHT) == Gravity.RIGHT ? offsetX : 0;
        int bottom = (gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? offsetY : 0;

        margins.setMargins(left, top, right, bottom);
        getView().setLayoutParams(margins);
    }

    protected AnchorMode getAnchorMode() {
        // Falls back to the first AnchorMode constant when the pref is missing or unknown.
        return getEnum(AnchorMode.class, "position_anchor");
    }

    protected UpdateFlags getFormulaFlags(String prefKey) {
        // Only formulas already compiled into mFormulas report variables; any other key gives
        // UpdateFlags.EMPTY.
        if (mFormulas.containsKey(prefKey)) {
            return mFormulas.get(prefKey).getVariables();
        }
        return UpdateFlags.EMPTY;
    }

    /**
     * Check if the env supported by the module
     * @param envType the env type to check
     * @return true if supported
     */
    public boolean envSupported(KEnvType envType) {
        return true;
    }

    @Deprecated
    public PresetStyle getPresetStyle() {
        // Falls back to PresetStyle.NORMAL when the root reports no style.
        PresetStyle style = getRoot().getPresetStyle();
        if (style == null) {
            style = PresetStyle.NORMAL;
        }
        return style;
    }

    protected boolean checkHit(RectF destRect, Rect visibleRect, int x, int y, RootLayout root) {
        // Hits are tested against the float destRect, which is the animated rect when animations
        // are enabled.
        if (getTouchRect(visibleRect, destRect, root)) {
            return destRect.contains(x, y);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashing follows the module id, read through getId.
        return getId().hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        // Formats as the simple class name and the id joined by '@'.
        return String.format(
                "%s@%s",
                this.getClass().getSimpleName(),
                getId());
    }

    public Bitmap createBitmap(float maxWidth, float maxHeight) {

        // View sizes below 1 are raised to 1 so the divisions below stay finite.
        int viewWidth = Math.max(1, getView().getWidth());
        int viewHeight = Math.max(1, getView().getHeight());

        // The smaller ratio keeps the aspect ratio inside the box. For example, a 200x100 view
        // with a 100x100 box gives scale min(0.5, 1.0) = 0.5 and a 100x50 bitmap.
        float scale = Math.min(maxWidth / viewWidth, maxHeight / viewHeight);

        try {
            // Runs a full update first so the drawing reflects current data; a failure is logged
            // and drawing still proceeds.
            update(UpdateFlags.ALL);
        } catch (Exception e) {
            KLog.e(TAG, "Unable to update module for bitmap creation", e);
        }

        int bw = (int) ((float) viewWidth * scale);
        int bh = (int) ((float) viewHeight * scale);

        // Try GPU (hardware) rendering first on API 33+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later, GPU drawing is tried first. The lambda returns Unit.INSTANCE to
            // satisfy the Kotlin function type, and any exception falls through to the software
            // path.
            try (GpuBitmapRenderer renderer = new GpuBitmapRenderer()) {
                return renderer.render(bw, bh, canvas -> {
                    canvas.scale(scale, scale);
                    drawOnBitmap(canvas);
                    return Unit.INSTANCE;
                });
            } catch (Exception e) {
                KLog.e(TAG, "Hardware bitmap creation failed, falling back to software", e);
            }
        }

        // Fallback: software CPU canvas rendering
        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        drawOnBitmap(canvas);
        return bitmap;
    }

    /**
     * Duplicates are removed by provider URI string, keeping the first occurrence and the order in
     * which onGetResources reported them.
     */
    public final KFile[] getResources(boolean includeHidden) {
        List<KFile> resources = new ArrayList<>();
        onGetResources(resources, includeHidden);

        Set<String> uniqueHashes = new HashSet<>();
        List<KFile> finalList = new ArrayList<>();
        for (KFile file : resources) {
            String hash = file.asProviderFile().getUriString();
            if (!uniqueHashes.contains(hash)) {
                uniqueHashes.add(hash);
                finalList.add(file);
            }
        }
        return finalList.toArray(new KFile[0]);
    }

    public final boolean update(UpdateFlags flags) {
        // Copies the flags, so the caller's object is never changed. A pending data change or a
        // request for ALL flags already counts as dirty.
        UpdateFlags used = new UpdateFlags(flags.getFlags());
        boolean isDirty = mDirty || used.equals(UpdateFlags.ALL);

        // The first call runs onFirstUpdate, forces the touch events, animations and used flags to
        // rebuild, and treats every flag as requested.
        if (!mModuleCreated) {
            mModuleCreated = true;
            onFirstUpdate();
            mTouchEventsDirty = true;
            mAnimationsDirty = true;
            markUsedFlagsAsDirty();
            used = UpdateFlags.ALL;
        }

        // Formulas, touch links and onUpdate run only when the request overlaps the flags this
        // module uses; getUpdateFlags recomputes them first if dirty.
        if (used.intersects(getUpdateFlags())) {
            // UPDATES formula updates

            for (String formulaKey : ((AbstractMap<String, ExpressionTemplate>) mFormulas).keySet()) {
                ExpressionTemplate template = mFormulas.get(formulaKey);
                if (template != null && used.intersects(template.getVariables())) {
                    // dataChanged here re-fires the formula pref so the module and listeners read
                    // the new result; compiled templates are kept.
                    dataChanged(formulaKey);
                    isDirty = true;
                }
            }

            // UPDATES touch events

            if (mTouchEvents != null) {
                for (TouchEvent evt : mTouchEvents) {
                    // Intent events are skipped; other events re-resolve their links for the
                    // requested flags.
                    if (evt != null && !evt.isIntent()) {
                        evt.resolveLink(used);
                    }
                }
            }

            // CALL onUpdate

            if (onUpdate(used)) {
                isDirty = true;
            }
        }

        // The animation helper is checked even when the request did not overlap the module's
        // flags, and the view is redrawn when either changed.
        if ((getAnimationHelper() != null && getAnimationHelper().updateModules(used)) || isDirty) {
            if (getView() != null) {
                getView().invalidate();
            }
        }

        // Cleared after the update, so only data changes after this point make the next update
        // dirty.
        mDirty = false;
        return isDirty;
    }

    /**
     * Returns true if this module is a Komponent or is contained by one
     * @return true if inside a Komponent
     */
    public final boolean inKomponent() {
        // Walks up the parent chain and returns true at the first KomponentModule found.
        if (this instanceof KomponentModule) {
            return true;
        }
        RenderModule module = mParent;
        if (module != null) {
            while (module.getParent() != null) {
                if (module instanceof KomponentModule) {
                    return true;
                }
                module = module.getParent();
            }
        }
        return false;
    }

    /**
     * True once update has run at least once.
     */
    protected final boolean isModuleCreated() {
        return mModuleCreated;
    }

    protected final void scalingChanged() {
        View view = getView();
        // The bottom padding key serves as the marker that padding prefs exist. All four paddings
        // are re-applied at the new scale before the offsets and the subclass hook.
        if (hasPositionControls() && hasPreference("position_padding_bottom")) {
            view.setPadding((int)getSize("position_padding_left"), (int)getSize("position_padding_top"),
                    (int)getSize("position_padding_right"), (int)getSize("position_padding_bottom"));
            invalidateViewOffset();
        }
        onScalingChanged();
    }

    private void invalidateViewLayoutParams() {
        if (getView() == null) {
            return;
        }
        View view = getView();
        // Gravity-capable parents get WRAP_CONTENT size and the anchor gravity on FlatLayout
        // params; params of any other kind are replaced with new ones.
        if (hasGravity()) {
            int gravity = getAnchorMode().toAndroidGravity();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof FlatLayout.LayoutParams) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((FlatLayout.LayoutParams)lp).gravity = gravity;
            } else {
                lp = new FlatLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        gravity
                );
            }
            view.setLayoutParams(lp);
        } else if (getParent() instanceof StackLayerModule && view.getLayoutParams() == null) {
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        }

        // Offsets are re-applied afterwards because they are stored as margins on the same params
        // that may have just been replaced.
        invalidateViewOffset();
    }

    public int searchAndReplace(String look, String back, EnumSet<TextReplaceOptions> options) {
        // Runs over the module's formulas and, when animations are allowed, each animation's
        // "formula" field and its nested formulas object. The count is the number of entries in
        // changed, and PREF_ANIMATIONS is added once for each animation formula that changed. For
        // example, two module formulas plus one animation formula give 3.
        ArrayList<String> changed = new ArrayList<>();
        JsonObject formulas = getJsonObject(PREF_FORMULAS);
        for (String key : formulas.keySet()) {
            String formula = formulas.get(key).getAsString();
            if (!StringUtils.isEmpty(formula)) {
                String res = org.lansaza.lib.utils.StringUtils.replaceText(formula, look, back, options);
                if (!StringUtils.equals(formula, res)) {
                    formulas.addProperty(key, res);
                    changed.add(key);
                }
            }
        }
        // Re-stored even when nothing matched; an object value always counts as changed, so the
        // time is stamped and every compiled formula is dropped.
        setValue(PREF_FORMULAS, formulas, true);
        if (hasAnimation()) {
            JsonArray animations = getJsonArray(PREF_ANIMATIONS);
            if (animations != null && !animations.isEmpty()) {
                for (int i = 0; i < animations.size(); i++) {
                    JsonObject obj = animations.get(i).getAsJsonObject();
                    String formula = JsonUtils.getString(obj, "formula", "");
                    if (!StringUtils.isEmpty(formula)) {
                        String res = org.lansaza.lib.utils.StringUtils.replaceText(formula, look, back, options);
                        if (!StringUtils.equals(formula, res)) {
                            obj.addProperty("formula", res);
                            changed.add(PREF_ANIMATIONS);
                        }
                    }
                    JsonObject forms = JsonUtils.getJsonObject(obj, PREF_FORMULAS);
                    if (forms != null) {
                        for (Map.Entry<String, JsonElement> entry : forms.entrySet()) {
                            formula = entry.getValue().getAsString();
                            if (!StringUtils.isEmpty(formula)) {
                                String res = org.lansaza.lib.utils.StringUtils.replaceText(formula, look, back, options);
                                if (!StringUtils.equals(formula, res)) {
                                    forms.addProperty(entry.getKey(), res);
                                    changed.add(PREF_ANIMATIONS);
                                }
                            }
                        }
                    }
                }
            }
            if (changed.contains(PREF_ANIMATIONS)) {
                setValue(PREF_ANIMATIONS, animations);
                mAnimationsDirty = true;
            }
        }

        // Each changed key fires dataChanged, so PREF_ANIMATIONS may fire once for each animation
        // formula that changed.
        for (String key : changed) {
            dataChanged(key);
        }
        return changed.size();
    }

    /**
     * @return the preference sections of this module, sorted by order
     */
    public final Section[] getPreferenceSections() {
        ArrayList<Section> values = new ArrayList<>(mPreferenceSections.values());
        // Sorted ascending by order, which setDefaults takes from an enum ordinal, so the
        // subtraction stays small.
        Collections.sort(values, (first, second) -> first.getOrder() - second.getOrder());
        return values.toArray(new Section[0]);
    }

    /**
     * Returns true if the parent of this module is the root layer
     *
     * @return true if module is placed on the root
     */
    public boolean onRoot() {
        // True only when the direct parent is a RootLayerModule.
        return getParent() != null && getParent() instanceof RootLayerModule;
    }

    /**
     * While false, dataChanged does nothing, so writes made in that window neither invalidate
     * caches nor reach listeners.
     */
    public final void setNotifyDataChanges(boolean notify) {
        mNotifyDataChange = notify;
    }

    /**
     * Copies the values of the given object into the settings of this module, skipping the id,
     * locked values and keys this module does not have
     *
     * @param source the json object to copy the values from
     */
    public void copyValues(JsonObject source) {
        // Skips the id, locked keys and keys this module lacks. Values go through the public
        // setValue, so only real changes notify.
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if (PREF_ID.equals(key) || isToggleEnabled(key, TOGGLE_LOCKED) || !mSettings.has(key)) {
                continue;
            }
            setValue(key, value);
        }
    }

    protected void getSettingsCopy(JsonWriter json, Set<String> removeSettings, @Nullable String id,
                                   boolean excludeIgnored, boolean showVersion, boolean minify) throws IOException {
        // Notifications are off while the writer runs, so any setting writes during serialization
        // do not trigger layout or listeners.
        setNotifyDataChanges(false);
        json.beginObject();
        RenderModuleSettingsWriter.write(this, getSettings(), json,
                removeSettings, showVersion, minify);
        json.endObject();
        setNotifyDataChanges(true);
    }

    /**
     * A random id, prefixed with the short type id, is kept only when PREF_ID is missing. Visible
     * spec sections are registered with their enum ordinal as sort order. Each missing property
     * gets its default, and each present property re-fires dataChanged so the view reflects loaded
     * values.
     */
    private void setDefaults() {
        setDefault(PREF_ID, StringExtensionsKt.randomId(10, getShortTypeId()));

        for (ModuleSection section : getSpec().getSections()) {

            if (section.isVisibleFor(this)) {
                addSection(
                        section.getKey(),
                        section.getTitleRes(),
                        section.getEditorSection(),
                        section.getOrder(this).ordinal());
            }

            for (ModuleSetting<?> property : section.getProperties(this)) {

                if (!mSettings.has(property.getKey())) {
                    Object defvalue = property.getDefaultValue(this);
                    // A null default is logged. setValue then writes nothing for that key but
                    // still fires dataChanged.
                    if (defvalue == null) {
                        KLog.w(TAG, "Null default for: " + property.getKey());
                    }
                    setDefault(property.getKey(), defvalue);

                } else {
                    dataChanged(property.getKey());
                }
            }
        }
    }

    /**
     * Class describing a section of the preference dialog.
     * Preferences added to this section will be grouped together
     */
    public static class Section {

        /**
         * Title text shown as the header, taken from a string resource in addSection.
         */
        private final String title;
        /**
         * Simple class name of the editor settings class for this section.
         */
        private final String editorSection;
        /**
         * Sort order used by getPreferenceSections, taken from the spec's order enum ordinal.
         */
        private final int order;

        /**
         * Creates the new section.
         *
         * @param title          the title of this section (showed as a title header)
         * @param editorSection  the name of the editor settings class for this section
         * @param order          the sort order of this section
         */
        public Section(String title, String editorSection, int order) {
            this.title = title;
            this.editorSection = editorSection;
            this.order = order;
        }

        public Class loadEditorClass() throws ClassNotFoundException {
            // Resolves the editor class by prefixing editorSection with a fixed package name; an
            // unknown name throws ClassNotFoundException.
            return Class.forName("org.lansaza.lib.editor.settings." + editorSection);
        }

        public String getTitle() {
            return title;
        }

        protected int getOrder() {
            return order;
        }
    }

    /**
     * Interface definition for a callback to be invoked when a preference value
     * has been changed because user interaction or external modifications.
     */
    public interface DataChangeListener {

        /**
         * Called when a Preference has been changed.
         *
         * @param module the Renderer calling changing a preference value
         * @param key    the key of the preference
         */
        void onPreferenceChanged(RenderModule module, String key);
    }

}
