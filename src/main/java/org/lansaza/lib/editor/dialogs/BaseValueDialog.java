/*
 * Base for editor dialogs that read and write one setting of the bound module, chosen by the
 * fragment arguments. PREF_KEY names the setting. ANIMATION_INDEX or EVENT_INDEX, when 0 or more,
 * pick an animation or touch event entry. Otherwise PREF_CONTEXT picks a global, formula, global
 * formula or plain value. getCurrentValue and saveValue test these cases in the same order.
 * Subclasses finish with saveValue then dismissDialog. They can return a help URL to get a help
 * menu action, and they can chain to another dialog through openEditor.
 */
package org.lansaza.lib.editor.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.KLog;
import org.lansaza.lib.Resources2;
import org.lansaza.lib.editor.ModuleEditorFragment;
import org.lansaza.lib.editor.ModuleFragmentBuilder;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.GlobalsLayerModule;
import org.lansaza.lib.utils.ActionMenuBuilder;
import org.lansaza.lib.utils.JsonArgs;
import org.lansaza.lib.WidgetUtils;

public abstract class BaseValueDialog extends ModuleEditorFragment {

    private static final String TAG = KLog.getTag(BaseValueDialog.class);

    /**
     * Returns -1 when there are no arguments or no entry. That sends getCurrentValue and saveValue
     * past the animation branch.
     */
    private int getAnimationIndex() {
        if (getArguments() != null) {
            return getArguments().getInt("org.lansaza.args.editor.ANIMATION_INDEX", -1);
        } else {
            return -1;
        }
    }

    private int getTouchEventIndex() {
        if (getArguments() != null) {
            return getArguments().getInt("org.lansaza.args.editor.EVENT_INDEX", -1);
        } else {
            return -1;
        }
    }

    /**
     * A null key leaves the dialog unbound: getCurrentValue returns null and saveValue only logs.
     * The warning fires only when there are no arguments at all, not when the key alone is
     * missing.
     */
    private String getPrefKey() {
        if (getArguments() != null) {
            return getArguments().getString("org.lansaza.args.editor.PREF_KEY");
        } else {
            KLog.warn(TAG, "Dialog has no preference key set");
        }
        return null;
    }

    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is enabled only when a subclass overrides getHelpUrl with a non-null
        // value.
        if (getHelpUrl() != null) {
            setHasOptionsMenu(true); // Display menu
        }
    }

    @Override
    @CallSuper
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The added help action is handled in onOptionsItemSelected, which opens getHelpUrl.
        if (getHelpUrl() != null) {
            new ActionMenuBuilder(getEditorActivity(), menu)
                    .addAction(Resources2.Id.action_help, Resources2.StringRes.action_help, CommunityMaterial.Icon.cmd_help);
        }
    }

    protected void dismissDialog() {
        // Hides the keyboard first, while the focused view still exists.
        setSoftInputVisible(false);
        getEditorActivity().popFragmentToTag(null);
    }

    protected ModuleFragmentBuilder openEditor(Class<? extends BaseValueDialog> dialogClass) {
        // Only the key and context are copied to the new dialog. This call adds no animation or
        // event index.
        return getEditorActivity()
                .createRenderModuleFragment(dialogClass, getModule())
                .withString("org.lansaza.args.editor.PREF_KEY", getPrefKey())
                .withString("org.lansaza.args.editor.PREF_CONTEXT", getPrefContext());
    }

    @Nullable
    protected String getHelpUrl() {
        return null;
    }

    /**
     * The "normal" default applies only when there are no arguments. If arguments exist but have
     * no PREF_CONTEXT entry, this returns null.
     */
    protected String getPrefContext() {
        if (getArguments() != null) {
            return getArguments().getString("org.lansaza.args.editor.PREF_CONTEXT");
        }
        return "normal";
    }

    /**
     * The animation index takes precedence, then the touch event index, then the context. Example:
     * ANIMATION_INDEX 2 with context "formula" reads internal_formulas[key] of animation 2, or ""
     * if the key is absent. If that animation has no internal_formulas object, it reads the
     * animation's own key instead.
     */
    protected String getCurrentValue() {
        if (getModule() != null && getPrefKey() != null) {
            if (getAnimationIndex() >= 0) {
                JsonObject animObj = getModule().getAnimationObject(getAnimationIndex());
                if (animObj != null) {
                    // Check for internal formula
                    if (getPrefContext().equals("formula")) {
                        JsonObject internalFormulas = JsonArgs.getObject(animObj,"internal_formulas");
                        if (internalFormulas != null) {
                            return JsonArgs.getStringOrDefault(internalFormulas, getPrefKey(), "");
                        }
                    }
                    return JsonArgs.getString(animObj, getPrefKey());
                }
                // A missing animation entry gives "" rather than the module-level value.
                return "";
            } else if (getTouchEventIndex() >= 0) {
                JsonObject eventObj = getModule().getTouchEventObject(getTouchEventIndex());
                if (eventObj != null) {
                    return JsonArgs.getString(eventObj, getPrefKey());
                }
                return "";
            } else if (getPrefContext().equals("global") && GlobalsLayerModule.class.isAssignableFrom(getModule().getClass())) {
                GlobalsContext globalsModule = (GlobalsContext) getModule();
                if (globalsModule != null) {
                    Object obj = globalsModule.getGlobalValue(getPrefKey());
                    // A null global also falls through to getString below.
                    if (obj != null) {
                        return obj.toString();
                    }
                }
            } else if (getPrefContext().equals("formula")) {
                return getModule().getFormula(getPrefKey());
            } else if (getPrefContext().equals("global_formula") && GlobalsLayerModule.class.isAssignableFrom(getModule().getClass())) {
                return ((GlobalsLayerModule) getModule()).getGlobalFormula(getPrefKey());
            }
            // Fallback for "normal", for unknown contexts, and for globals that are missing or
            // whose module is not a globals module.
            return getModule().getString(getPrefKey());
        } else {
            KLog.warn(TAG, "Dialog not bound to a Key or BasePrefFragment, unable to get data!");
        }
        return null;
    }

    @Override
    @CallSuper
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Resources2.Id.action_help) {
            WidgetUtils.openHelpUrl(getEditorActivity(), getHelpUrl());
        }
        // Still calls super, so the item also reaches the default handling.
        return super.onOptionsItemSelected(item);
    }

    protected void setSoftInputVisible(boolean visible) {
        if (getActivity() != null) {
            View v = getActivity().getCurrentFocus();
            // Showing or hiding needs a focused view. With none, this does nothing.
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (visible) {
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Follows getCurrentValue's branch order, so a value is written where it will be read back.
     * Example: key "x" and value 5 in an animation formula context gives internal_formulas
     * {"x":"5"}.
     */
    protected void saveValue(Object value) {
        if (getModule() != null && getPrefKey() != null) {
            if (getAnimationIndex() >= 0) {
                if (getPrefContext().equals("formula")) {
                    JsonObject animObj = getModule().getAnimationObject(getAnimationIndex());
                    JsonObject internalFormulas = JsonArgs.getObject(animObj, "internal_formulas");
                    if (internalFormulas == null) {
                        // The first formula on an animation creates the object.
                        internalFormulas = new JsonObject();
                    }
                    internalFormulas.addProperty(getPrefKey(), String.valueOf(value));
                    // The whole object is written back, so a newly created object is stored too.
                    getModule().setAnimationValue(getAnimationIndex(), "internal_formulas", internalFormulas);
                } else {
                    getModule().setAnimationValue(getAnimationIndex(), getPrefKey(), value);
                }
            } else if (getTouchEventIndex() >= 0) {
                getModule().setTouchEventValue(getTouchEventIndex(), getPrefKey(), value);
            } else if (getPrefContext().equals("global") && GlobalsLayerModule.class.isAssignableFrom(getModule().getClass())) {
                ((GlobalsLayerModule) getModule()).setGlobalValue(getPrefKey(), value);
            } else if (getPrefContext().equals("formula")) {
                // Formula contexts store String.valueOf(value), so a null value becomes the text
                // "null".
                getModule().setFormula(getPrefKey(), String.valueOf(value));
            } else if (getPrefContext().equals("global_formula") && GlobalsLayerModule.class.isAssignableFrom(getModule().getClass())) {
                ((GlobalsLayerModule) getModule()).setGlobalFormula(getPrefKey(), String.valueOf(value));
            } else {
                // Plain values are passed on as the given object, not turned into text.
                getModule().setValue(getPrefKey(), value);
            }
        } else {
            KLog.warn(TAG, "Dialog not bound to a RenderModule, unable to set data!");
        }
    }
}
