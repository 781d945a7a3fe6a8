/*
 * Lets the user shift the X and Y position offsets of several render modules at once, relative to
 * where each one already sits. The module ids come from the fragment arguments and are resolved
 * through the editor context into a shared static list. A shared static map remembers the last
 * slider value for each key, so each change adds only the difference to every module. Building the
 * items clears both shared structures, so every slider starts again from zero.
 */
package org.lansaza.lib.editor.settings;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;
import org.lansaza.lib.editor.EditorContext;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.RangeNumberItem;
import org.lansaza.lib.render.RenderModule;

public class MassEditFragment extends StaticRListPrefFragment {

    private static final String TAG = KLog.tagFor(MassEditFragment.class);
    public static final String EXTRA_MODULE_IDS = "org.lansaza.args.editor.MODULE_IDS";
    /**
     * Both static collections are shared by every instance and are only touched while holding the
     * lock on pendingValues.
     */
    private static final ArrayList<RenderModule> selectedModules = new ArrayList<>();
    private static final HashMap<String, Float> pendingValues = new HashMap<>();

    /**
     * With no arguments the id array is empty, so no modules are resolved and edits change
     * nothing.
     */
    private String[] getModuleIds() {
        if (getArguments()!=null) {
            return getArguments().getStringArray(EXTRA_MODULE_IDS);
        } else {
            return new String[0];
        }
    }

    private Collection<RenderModule> getModules() {
        String[] moduleIds = getModuleIds();

        synchronized (pendingValues) {
            // The list is rebuilt only when its size differs from the id count; an id that does
            // not resolve keeps the sizes apart, so the lookup repeats on every call.
            if (selectedModules.size() != moduleIds.length) {
                selectedModules.clear();
                for (String id : moduleIds) {
                    RenderModule module = EditorContext.getInstance(getEditorActivity()).getModule(id);
                    if (module != null) {
                        selectedModules.add(module);
                    }
                }
            }
        }
        // This is a read-only view of the shared list, not a snapshot.
        return Collections.unmodifiableCollection(selectedModules);
    }

    @Override
    public float getFloat(String key) {
        // Reports the slider position, not a module value, so a key never seen before reads as 0.
        synchronized (pendingValues) {
            if (!pendingValues.containsKey(key)) {
                pendingValues.put(key, 0f);
            }
            return pendingValues.get(key);
        }
    }

    protected boolean isStatic() {
        return false;
    }

    protected boolean canSaveToPreset() {
        return false;
    }

    @Override
    protected boolean allowsCopy() {
        return false;
    }

    @Override
    public boolean setPrefValue(String key, Object value) {
        synchronized (pendingValues) {
            if (value instanceof Float) {
                // Apply only the delta since the last value to every selected module
                float lastValue = pendingValues.containsKey(key) ? pendingValues.get(key) : 0f;
                // Example: slider moves from 0 to 40, so a module at 100 becomes 140; moving back
                // to 20 applies -20, giving 120.
                for (RenderModule module : getModules()) {
                    module.setValue(key, module.getFloat(key) + ((float)value - lastValue));
                    pendingValues.put(key, (float)value);
                }
                return true;
            }
        }
        // Reached for any value that is not a Float.
        KLog.warn(TAG, "Unsupported mass edit operation!");
        return false;
    }

    protected boolean supportsReset() {
        return false;
    }

    @Override
    @androidx.annotation.Nullable
    protected String getSearchFilter() {
        // Matches the prefix of both item keys.
        return "position_";
    }

    @Override
    protected List<BasePrefItem> getItems() {
        // Clearing here makes each rebuild of the list begin a new edit from 0.
        synchronized (pendingValues) {
            selectedModules.clear();
            pendingValues.clear();
        }
        List<BasePrefItem> items = new ArrayList<>();
        // Each slider covers -10000 to 10000 in steps of 20.
        items.add(new RangeNumberItem(this, "position_offset_x")
                .setTitle(AppResources.StringIds.editor_settings_offset_x)
                .setIcon(CommunityMaterial.Icon2.cmd_unfold_more_vertical)
                .setMinValue(-10000)
                .setMaxValue(10000)
                .setStep(20)
                .setSticky());
        items.add(new RangeNumberItem(this, "position_offset_y")
                .setTitle(AppResources.StringIds.editor_settings_offset_y)
                .setIcon(CommunityMaterial.Icon2.cmd_unfold_more_horizontal)
                .setMinValue(-10000)
                .setMaxValue(10000)
                .setStep(20)
                .setSticky());
        return items;
    }

    protected void onPrefsLoaded(boolean recreated) {
        // Reloading calls getItems, which resets the module list and stored values.
        reloadItems(true);
    }
}
