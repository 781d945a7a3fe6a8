/*
 * Keeps a layer's user-defined globals, stored as a JSON object under the "globals_list" setting,
 * and serves them by name through GlobalsContext. Reads go through ensureLoaded, which rebuilds
 * two case-insensitive maps of GlobalVar objects from that JSON whenever the dirty flag is set.
 * Mutators edit the JSON, then persist it or mark the maps stale, and announce the change through
 * onGlobalChanged. onGlobalChanged reaches the listeners of this module and of every ancestor
 * GlobalsLayerModule. onUpdate re-announces formula globals whose update flags match. Display
 * order comes from each global's "index" field.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.R;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.JsonUtils;


/**
 * Handle globals values of a layer module
 */
public abstract class GlobalsLayerModule extends LayerModule implements GlobalsContext {

    /**
     * Static, so the object ensureLoaded locks on is shared by every instance of this class.
     */
    private static final String TAG7 = KLog.tagOf(GlobalsLayerModule.class);
    /**
     * Uses Integer.compare. getGlobals sorts its result with it.
     */
    private static final Comparator<GlobalVar> BY_INDEX = GlobalsLayerModule::compareByIndex;

    /**
     * Both maps ignore case, so "Foo" finds a global named "foo". globalsByName maps name to
     * definition. globalsByKey maps a global's getGlobal value to the same definition, but only
     * for globals with toggle 100 whose getGlobal value fails StringUtils.isEmpty.
     */
    private TreeMap<String, GlobalVar> globalsByName;
    private TreeMap<String, GlobalVar> globalsByKey;

    /**
     * Starts true so the first ensureLoaded builds the maps. It is set again by saveGlobals,
     * onDataChanged, setStringValue, putString and toggle-100 updates.
     */
    private boolean dirty = true;

    /**
     * Listeners of this module only. notifyListeners also reaches the listeners of
     * GlobalsLayerModule ancestors.
     */
    private final ArrayList<GlobalChangeListener> listeners = new ArrayList<>();

    public GlobalsLayerModule(KContext kContext, RenderModule parent, JsonObject moduleConfig) {
        super(kContext, parent, moduleConfig);
    }


    private void ensureLoaded() {
        synchronized (TAG7) {
            // Rebuilds when dirty or when either map doesn't exist yet. Existing maps are cleared
            // and reused.
            if (dirty || this.globalsByName == null || this.globalsByKey == null) {
                if (this.globalsByName != null) {
                    globalsByName.clear();
                } else {
                    this.globalsByName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                }
                if (this.globalsByKey != null) {
                    globalsByKey.clear();
                } else {
                    this.globalsByKey = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                }
                JsonObject globalList = getGlobalsList();
                ArrayList<GlobalVar> globals = new ArrayList<>();
                for (Map.Entry<String, JsonElement> set : globalList.entrySet()) {
                    String key = set.getKey();
                    // Entries whose value isn't a JSON object are skipped silently. Objects that
                    // GlobalVar.fromJson rejects are logged and skipped.
                    if (set.getValue() != null && set.getValue().isJsonObject()) {
                        GlobalVar global = GlobalVar.fromJson(key, set.getValue().getAsJsonObject());
                        if (global != null) {
                            // Each global's expressions are initialized with this module as
                            // context before it is stored.
                            global.initExpressions(this);
                            globals.add(global);
                        } else {
                            KLog.warn(TAG7, "Invalid global: " + set.getValue());
                        }
                    }
                }

                // Sorts ascending by index, so indexes 3, 1, 2 become 1, 2, 3. The name map is
                // ordered by name, so this order only decides which of two names differing just in
                // case is kept: the later one by index.
                Collections.sort(globals, (o1, o2) -> compareByIndexDifference(o1, o2));

                this.globalsByName.clear();
                for (GlobalVar global : globals) {
                    this.globalsByName.put(global.getName(), global);
                }

                this.globalsByKey.clear();
                for (GlobalVar global : globals) {
                    // A global is reachable by its getGlobal value only when toggle 100 is set and
                    // that value passes StringUtils.isEmpty as non-empty. onGlobalChanged uses
                    // this to announce the real name too.
                    if (global.hasToggle(100) && !StringUtils.isEmpty(global.getGlobal())) {
                        this.globalsByKey.put(global.getGlobal(), global);
                    }
                }
                dirty = false;
            }
        }
    }

    /**
     * Reports every key in globals_list to every registered listener, not just changed ones.
     */
    private void notifyAllListeners() {
        JsonObject globalsList = getGlobalsList();
        if (globalsList != null) {
            for (Map.Entry<String, JsonElement> entry : globalsList.entrySet()) {
                if (listeners != null) {
                    for (GlobalChangeListener listener : listeners) {
                        listener.onGlobalChanged(this, entry.getKey());
                    }
                }
            }
        }
    }

    /**
     * Notifies local listeners, then hands off to the first GlobalsLayerModule found up the parent
     * chain. That module repeats the walk from its own position.
     */
    private void notifyListeners(String key) {
        for (GlobalChangeListener listener : listeners) {
            listener.onGlobalChanged(this, key);
        }
        RenderModule parent = getParent();
        while (parent != null) {
            // The break ends this loop because the recursive call already continues the walk
            // upward from that ancestor. Each GlobalsLayerModule ancestor is therefore reached
            // once.
            if (parent instanceof GlobalsLayerModule) {
                ((GlobalsLayerModule) parent).notifyListeners(key);
                break;
            }
            parent = parent.getParent();
        }
    }

    /**
     * Null is ignored. Otherwise the object is written back as globals_list and the maps are
     * marked stale.
     */
    private void saveGlobals(JsonObject global) {
        if (global != null) {
            setValue("globals_list", global);
            dirty = true;
        }
    }

    /**
     * Exchanges the "index" values of two globals in the JSON, so indexes 2 and 5 become 5 and 2.
     * If either object is missing or has no non-negative index, nothing is swapped, but the list
     * is still saved.
     */
    private void swapGlobals(String globalName1, String globalName2) {
        ensureLoaded();
        JsonObject list = getGlobalsList();
        JsonObject varObject1 = list.getAsJsonObject(globalName1);
        JsonObject varObject2 = list.getAsJsonObject(globalName2);
        int index1 = JsonUtils.getInt(varObject1, "index", -1);
        int index2 = JsonUtils.getInt(varObject2, "index", -1);
        if (varObject1 != null && varObject2 != null && index1 >= 0 && index2 >= 0) {
            varObject1.addProperty("index", index2);
            varObject2.addProperty("index", index1);
        }
        saveGlobals(list);
    }

    @Override
    public final void setGlobalValue(String globalName, Object value) {
        ensureLoaded();
        JsonObject globals = JsonUtils.getJsonObject(getGlobalsList(), globalName);
        GlobalVar globalVar = globalName != null ? globalsByName.get(globalName) : null;
        // The value is written to the JSON's "value" field and applied to the cached GlobalVar.
        // The maps are not marked stale, and listeners run only when that GlobalVar reports a
        // change.
        if (globals != null && value != null && globalVar != null) {
            JsonUtils.putValue(globals, "value", value);
            boolean valueChanged = globalVar.setValue(this, value);
            if (valueChanged) {
                onGlobalChanged(globalName);
            }
        }
    }

    /**
     * A new global gets one more than the largest existing index: indexes 1, 4, 2 give 5, and no
     * globals gives 1. An existing name keeps its index. Invalid globals are ignored.
     */
    public final void addOrUpdateGlobal(GlobalVar global) {
        ensureLoaded();
        JsonObject allGlobals = getGlobalsList();
        if (global.isValid()) {
            GlobalVar old = getGlobal(global.getName());
            int index;
            if (old == null) {
                index = 0;
                for (GlobalVar i : getGlobals()) {
                    index = Math.max(index, i.getIndex());
                }
                index += 1;
            } else {
                index = old.getIndex();
            }
            allGlobals.add(global.getName(), global.toJson(index));
            saveGlobals(allGlobals);
            onGlobalChanged(global.getName());
        }
    }

    /**
     * Duplicate registrations are ignored. A new listener triggers notifyAllListeners, which also
     * re-notifies every existing listener about every global.
     */
    public void addChangeListener(@NonNull GlobalChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            notifyAllListeners();
        }
    }

    /**
     * Removes the named global and saves, but does nothing if the name is not a key in the JSON.
     * For a folder, every key starting with its name plus "/" is also dropped, so removing
     * "weather" drops "weather/temp".
     */
    public final void removeGlobal(String globalName) {
        ensureLoaded();
        JsonObject allGlobals = getGlobalsList();
        GlobalVar old = getGlobal(globalName);
        if (allGlobals.remove(globalName) != null) {
            if (old != null && old.getType() == GlobalType.FOLDER) {
                // Iterate over a copy, entries are removed while looping
                for (String key : new ArrayList<>(allGlobals.keySet())) {
                    if (key.startsWith(old.getName() + "/")) {
                        allGlobals.remove(key);
                    }
                }
            }
            saveGlobals(getGlobalsList());
        }
    }

    @Nullable
    @Override
    public String getRawValue(String globalName) {
        ensureLoaded();
        if (globalName != null) {
            GlobalVar global = globalsByName.get(globalName);
            // Toggle 10 returns the formula text instead of the evaluated value. Other globals
            // return their value's toString, or null when there is no value.
            if (global != null && global.hasToggle(10)) {
                return global.getGlobalFormula();
            } else if (global != null) {
                Object value = global.getGlobalValue(getKContext());
                return value != null ? value.toString() : null;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public final FeatureFlags getGlobalMeasure(String globalName) {
        ensureLoaded();
        if (globalName != null) {
            GlobalVar global = globalsByName.get(globalName);
            if (global != null) {
                return global.getVariables();
            }
        }
        return FeatureFlags.NONE;
    }

    @Override
    public final GlobalVar[] getGlobals() {
        ensureLoaded();
        // The map yields values in name order, and they are re-sorted here so callers get index
        // order.
        GlobalVar[] globals = globalsByName.values().toArray(new GlobalVar[0]);
        Arrays.sort(globals, BY_INDEX);
        return globals;
    }

    /**
     * An i of -1 swaps with the previous global in index order, and 1 swaps with the next. Other
     * values, moving the first up or moving the last down, do nothing. The name match here is
     * case-sensitive, unlike the map lookups.
     */
    public final void moveGlobal(String globalName, int i) {
        GlobalVar[] values = getGlobals();
        for (int index = 0; index < values.length; index++) {
            if (values[index].getName().equals(globalName)) {
                if (i == -1 && index > 0) {
                    swapGlobals(values[index].getName(), values[index - 1].getName());
                    return;
                } else if (i == 1 && index < values.length - 1) {
                    swapGlobals(values[index].getName(), values[index + 1].getName());
                    return;
                }
            }
        }
    }

    @Nullable
    @Override
    public final Object getObject(String globalName) {
        ensureLoaded();
        if (globalName != null) {
            GlobalVar global = globalsByName.get(globalName);
            if (global != null) {
                // Makes the same toggle-10 choice as getRawValue but returns the object itself
                // rather than its string.
                if (global.hasToggle(10)) {
                    return global.getGlobalFormula();
                } else {
                    return global.getGlobalValue(getKContext());
                }
            }
        }
        return null;
    }

    @Nullable
    @Override
    public final Object getValue(String globalName) {
        ensureLoaded();
        if (globalName != null) {
            GlobalVar global = globalsByName.get(globalName);
            if (global != null) {
                // Unlike getObject, this always evaluates through GlobalVar.getValue, regardless
                // of toggle 10.
                return global.getValue(getKContext());
            }
        }
        return null;
    }

    public final void updateGlobalState(String globalName, int globalToggles, boolean value) {
        ensureLoaded();
        JsonObject globals = JsonUtils.getJsonObject(getGlobalsList(), globalName);
        GlobalVar global = globalsByName.get(globalName);
        if (globals != null && global != null) {
            // Replaces the cached GlobalVar with a copy that has the toggle set or cleared, and
            // writes its JSON back. Only toggle 100 marks the maps stale, because that toggle
            // decides membership in globalsByKey.
            GlobalVar globalStatus = new GlobalVar.Builder(global).setToggle(globalToggles, value).build();
            globalsByName.put(globalName, globalStatus);
            getGlobalsList().add(globalName, globalStatus.toJson(globalStatus.getIndex()));
            if (globalToggles == 100) {
                dirty = true;
            }
            if (global.getToggles() != 0) {
                globals.addProperty("toggles", global.getToggles());
            } else {
                globals.remove("toggles");
            }
        }
    }

    @Override
    protected boolean onDataChanged(String key) {
        if (key.equals("globals_list")) {
            // Marks the maps stale and notifies listeners for every global. It then returns false
            // instead of passing the key to the superclass.
            dirty = true;
            notifyAllListeners();
            return false;
        }
        return super.onDataChanged(key);
    }

    @Override
    protected void onGetResources(List<KFile> files, boolean includeHidden) {
        super.onGetResources(files, includeHidden);
        ensureLoaded();
        // Each loaded global adds the files it references.
        for (GlobalVar value : globalsByName.values()) {
            value.collectResources(files);
        }
    }

    @Override
    @CallSuper
    protected void onGlobalChanged(@NonNull String globalName) {
        super.onGlobalChanged(globalName);
        ensureLoaded();
        // A name found as the getGlobal value of a toggle-100 global also notifies the superclass
        // under that global's real name, unless the two differ only by case. Listeners still
        // receive the name as given.
        if (globalsByKey.containsKey(globalName)) {
            String realName = globalsByKey.get(globalName).getName();
            if (!globalName.equalsIgnoreCase(realName)) {
                super.onGlobalChanged(realName);
            }
        }
        notifyListeners(globalName);
    }

    @CallSuper
    @Override
    protected boolean onUpdate(UpdateFlags updateFlags) {
        boolean changed = super.onUpdate(updateFlags);
        GlobalVar[] globals = getGlobals();
        for (GlobalVar globalVar : globals) {
            // Every formula global whose update flags intersect the incoming flags is
            // re-announced, and the module is then reported as changed.
            if (globalVar != null && globalVar.hasGlobalFormula() && globalVar.getUpdateFlags().intersects(updateFlags)) {
                onGlobalChanged(globalVar.getName());
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void setStringValue(String globalName, String formula) {
        ensureLoaded();
        JsonObject globals = JsonUtils.getJsonObject(getGlobalsList(), globalName);
        if (globals != null && formula != null) {
            // Edits the stored JSON in place without setValue. Marking the maps stale makes the
            // next read rebuild the GlobalVar with this formula.
            globals.addProperty("global_formula", formula);
            dirty = true;
            onGlobalChanged(globalName);
        }
    }


    @Deprecated
    protected int getTitleResource() {
        return R.string.editor_settings_layer_globals;
    }

    @Override
    protected String getDefaultTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public IIcon getIcon() {
        return null;
    }

    @Nullable
    @Override
    public final GlobalVar getGlobal(String globalName) {
        ensureLoaded();
        if (globalName != null) {
            return globalsByName.get(globalName);
        }
        return null;
    }

    @Override
    public final void putString(String globalName, String newSource) {
        ensureLoaded();
        JsonObject globalsList = getGlobalsList();
        JsonObject globals = JsonUtils.getJsonObject(globalsList, globalName);
        if (globals != null && newSource != null) {
            // Stores the new source under "global" in place. The maps are marked stale so the next
            // read rebuilds from it.
            globals.addProperty("global", newSource);
            dirty = true;
            onGlobalChanged(globalName);
        }
    }

    @NonNull
    @Override
    public final String getStringValue(String globalName) {
        ensureLoaded();
        if (globalName != null) {
            GlobalVar global = globalsByName.get(globalName);
            if (global != null) {
                // Returns the global's title, or an empty string instead of null when the name is
                // unknown or null.
                return global.getTitle();
            }
        }
        return "";
    }

    @Override
    public boolean containsGlobal(String globalName) {
        ensureLoaded();
        return globalName != null && globalsByName.containsKey(globalName) && globalsByName.get(globalName) != null;
    }

    @Override
    public boolean equalsInt(String globalName, int toggle) {
        ensureLoaded();
        if (globalName != null) {
            GlobalVar global = globalsByName.get(globalName);
            if (global != null) {
                // False for unknown or null names. Otherwise reports whether the global has the
                // given toggle.
                return global.hasToggle(toggle);
            }
        }
        return false;
    }

    @NonNull
    @Override
    public final UpdateFlags getGlobalSpec(String globalName) {
        ensureLoaded();
        if (globalName != null) {
            GlobalVar global = globalsByName.get(globalName);
            if (global != null) {
                return global.getUpdateFlags();
            }
        }
        return UpdateFlags.EMPTY;
    }

    private JsonObject getGlobalsList() {
        return getJsonObject("globals_list");
    }

    private static int compareByIndexDifference(GlobalVar o1, GlobalVar o2) {
        // Plain subtraction of the two indexes. It is used only by the sort in ensureLoaded.
        return (o1.getIndex() - o2.getIndex());
    }

    private static int compareByIndex(GlobalVar o1, GlobalVar o2) {
        return Integer.compare(o1.getIndex(), o2.getIndex());
    }

    public void removeChangeListener(@NonNull GlobalChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public GlobalsContext getParentGlobals() {
        // Returns the globals context of the parent's KContext, or null when there is no parent.
        return (getParent() != null) ? getParent().getKContext().getGlobalsContext() : null;
    }

    @Override
    protected View onGetView() {
        return null;
    }
}
