/*
 * Provides the common base for editor settings pages, passing each preference read and write
 * through to the current render module. A page listens for data changes only while it is visible:
 * visibility changes add or remove it as a listener, and a preset state change reapplies this from
 * whether the fragment is resumed. Helpers read strings, colours, enums, floats and toggles, and
 * list globals of one type, giving nested ones a combined title.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.editor.EditorFragment;
import org.lansaza.lib.editor.EditorPresetState;
import org.lansaza.lib.editor.FragmentLauncher;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;

public abstract class BasePrefFragment extends EditorFragment implements RenderModule.DataChangeListener {

    @Override
    protected void onEditorVisibilityChanged(boolean listening) {
        super.onEditorVisibilityChanged(listening);
        // With no render module there is nothing to listen to, so registration is skipped.
        if (getRenderModule() != null) {
            if (listening) {
                getRenderModule().addOnDataChangeListener(this);
            } else {
                getRenderModule().removeOnDataChangeListener(this);
            }
        }
    }

    public boolean isToggleEnabled(String pref, int toggle) {
        return getRenderModule().isToggleEnabled(pref, toggle);
    }

    protected void toggleOption(String pref, int toggle) {
        // Flips the toggle by reading its current state first, so two calls in a row restore the
        // original value.
        getRenderModule().setToggle(pref, toggle, !isToggleEnabled(pref, toggle));
    }

    @Override
    @CallSuper
    protected void onPresetStateChanged(@NonNull EditorPresetState state) {
        super.onPresetStateChanged(state);
        // Registration is recomputed after the preset state changes so the listener matches
        // whether the page is currently resumed.
        onEditorVisibilityChanged(isResumed());
    }

    public String getString(String pref) {
        return getRenderModule().getString(pref);
    }

    public int getColorValue(String pref, int defValue) {
        // The stored value is read as a string and the render module turns it into a colour,
        // falling back to defValue.
        return getRenderModule().getColor(getString(pref), defValue);
    }

    public GlobalVar[] getGlobalVars(GlobalType type) {
        List<GlobalVar> vars = new ArrayList<>();
        // A missing globals context yields an empty array rather than null.
        GlobalsContext globalsContext = getRenderModule().getKContext().getGlobalsContext();
        if (globalsContext != null) {
            for (GlobalVar var : globalsContext.getGlobals()) {
                // Invalid globals and those of another type are skipped.
                if (var.isValid() && var.getType().equals(type)) {
                    if (var.getName().contains("/")) {
                        // Nested global: prefix its label with the labels of its parent globals
                        StringBuilder label = new StringBuilder(var.getTitle());
                        // Only the segments before the last are looked up as parents; a parent
                        // name with no matching global adds nothing to the title.
                        String[] path = StringUtils.split(var.getName(), '/');
                        for (int i = 0; i < path.length - 1; i++) {
                            GlobalVar parentVar = globalsContext.getGlobal(path[i]);
                            if (parentVar != null) {
                                label.insert(0, parentVar.getTitle() + "/");
                            }
                        }
                        // The titled entry is a copy made through the builder, so the stored
                        // global keeps its own title.
                        GlobalVar.Builder builder = new GlobalVar.Builder(var);
                        builder.setTitle(label.toString());
                        vars.add(builder.build());
                    } else {
                        vars.add(var);
                    }
                }
            }
        }
        return vars.toArray(new GlobalVar[0]);
    }

    public <T extends Enum<T>> T getEnum(Class<T> enumClass, String pref) {
        return getRenderModule().getEnum(enumClass, pref);
    }

    public <T extends Enum<T>> EnumSet<T> getEnumSet(Class<T> enumClass, String pref) {
        return getRenderModule().getEnumSet(enumClass, pref);
    }

    public float getFloat(String pref) {
        return getRenderModule().getFloat(pref);
    }

    public FragmentLauncher findSettingsItem(Class<? extends EditorFragment> cls) {
        return getEditorActivity().openModuleEditor(cls, getRenderModule());
    }

    public void setGlobal(String prefKey, String globalName) {
        getRenderModule().setGlobal(prefKey, globalName);
    }

    public String getGlobal(String prefKey) {
        return getRenderModule().getGlobalName(prefKey);
    }

    protected final String getPrefKey() {
        if (getArguments() != null) {
            // The key comes from the fragment arguments; when there are no arguments the result is
            // the empty string, not null.
            return getArguments().getString("org.lansaza.args.editor.PREF_KEY");
        }
        return "";
    }

    /**
     * Empty hook that subclasses may override; the base does nothing.
     */
    public void onSettingsChanged() {

    }

    /**
     * Whether the rows of this page may be bound to globals.
     */
    public boolean allowsGlobals() {
        return true;
    }

    public boolean setPrefValue(String pref, Object value) {
        // Returns the render module's result for the write unchanged.
        return getRenderModule().setValue(pref, value);
    }

}
