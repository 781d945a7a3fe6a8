/*
 * Base for editor dialogs that read and write a single preference of the current render module,
 * chosen by fragment arguments. Those arguments hold the preference key, a context string and
 * optional animation or event indexes. getStringValue and setValue dispatch in the same order:
 * animation index, event index, then the "global", "formula" and "global_formula" contexts, and
 * finally a plain module value. The class adds a help menu item when a subclass returns a help
 * URI. dismiss hides the keyboard and pops the editor stack. getFragmentBuilder opens a further
 * editor bound to the same module, key and context.
 */
package org.lansaza.lib.editor.dialogs;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.FragmentLauncher;
import org.lansaza.lib.editor.ModuleEditorFragment;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.GlobalsLayerModule;
import org.lansaza.lib.utils.GSONHelper;
import org.lansaza.lib.utils.MenuBuilder;

public abstract class BaseDialogFragment extends ModuleEditorFragment {
    private static final String logTag = KLog.makeLogTag(BaseDialogFragment.class);

    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is requested only when a subclass overrides getHelpUri with a non-null
        // value.
        if (getHelpUri() != null) {
            setHasOptionsMenu(true);
        }
    }


    @Override
    @CallSuper
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getHelpUri() != null) {
            // The same check as in onCreate, so the help item exists exactly when the menu was
            // requested.
            new MenuBuilder(getEditorActivity(), menu).addIconItem(R.id.action_help, R.string.action_help, CommunityMaterial.Icon2.cmd_help);
        }
    }

    @Override
    @CallSuper
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            // Opens the help URI. super is still called for every item, and its result is the one
            // returned.
            IntentHelper.openUrl(getEditorActivity(), getHelpUri());
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    protected String getHelpUri() {
        // Default of null means no help menu.
        return null;
    }

    protected String getStringValue() {
        // Stays null when module or key is missing. The animation and event branches reset it to
        // "" so a missing object yields an empty string rather than null.
        String value = null;
        if (getRenderModule() != null && getPrefKey() != null) {
            if (getAnimationIndex() >= 0) {
                JsonObject object = getRenderModule().getAnimationObject(getAnimationIndex());
                value = "";
                if (object != null) {
                    // In the formula context an animation is read from its nested
                    // "internal_formulas" object. If that object is absent, reading falls through
                    // to the plain key on the animation object.
                    if (getPrefContext().equals("formula")) {
                        JsonObject internalFormulas = GSONHelper.optJsonObject(object, "internal_formulas");
                        if (internalFormulas != null) {
                            // A key missing from internal_formulas returns "" and does not fall
                            // back to the animation object's own key.
                            return GSONHelper.optString(internalFormulas, getPrefKey(), "");
                        }
                    }
                    value = GSONHelper.optString(object, getPrefKey());
                }
            }
            else if (getEventIndex() >= 0) {
                JsonObject object = getRenderModule().getTouchEventObject(getEventIndex());
                value = "";
                if (object != null) {
                    value = GSONHelper.optString(object, getPrefKey());
                }
            }
            else if (getPrefContext().equals("global") && GlobalsLayerModule.class.isAssignableFrom(getRenderModule().getClass())) {
                GlobalsContext globalsContext = (GlobalsContext)getRenderModule();
                if (globalsContext != null) {
                    Object globalValue = globalsContext.getObject(getPrefKey());
                    if (globalValue != null) {
                        // A non-null global object is returned via toString; only when it is null
                        // is the module's stored string used.
                        return globalValue.toString();
                    }
                }
                value = getRenderModule().getString(getPrefKey());
            }
            else if (getPrefContext().equals("formula")) {
                return getRenderModule().getFormula(getPrefKey());
            }
            else if (getPrefContext().equals("global_formula") && GlobalsLayerModule.class.isAssignableFrom(getRenderModule().getClass())) {
                // Returns the module's raw value for the key, not a getString lookup.
                return ((GlobalsLayerModule) getRenderModule()).getRawValue(getPrefKey());
            }
            else {
                value = getRenderModule().getString(getPrefKey());
            }
        } else {
            KLog.w(logTag, "Dialog not bound to a Key or BasePrefFragment, unable to get data!");
        }
        return value;
    }

    /**
     * Follows the same dispatch as getStringValue, so a value read through one branch is written
     * back through the same one. Without a module or key it only logs.
     */
    protected void setValue(Object value) {
        if (getRenderModule() != null && getPrefKey() != null) {
            if(getAnimationIndex() >= 0) {
                if (getPrefContext().equals("formula")) {
                    JsonObject animationObject = getRenderModule().getAnimationObject(getAnimationIndex());
                    // The existing internal_formulas object is updated, or a new one created, and
                    // the whole object is stored back under "internal_formulas". For example key
                    // "x" with value 5 yields {"x":"5"}.
                    JsonObject internalFormulas = GSONHelper.optJsonObject(animationObject, "internal_formulas");
                    if (internalFormulas == null) {
                        internalFormulas = new JsonObject();
                    }
                    internalFormulas.addProperty(getPrefKey(), String.valueOf(value));
                    getRenderModule().setAnimationValue(getAnimationIndex(), "internal_formulas", internalFormulas);
                } else {
                    // Non-formula animation values are passed as the given Object without string
                    // conversion.
                    getRenderModule().setAnimationValue(getAnimationIndex(), getPrefKey(), value);
                }
            }
            else if (getEventIndex() >= 0) {
                getRenderModule().setTouchEventValue(getEventIndex(), getPrefKey(), value);
            }
            else if (getPrefContext().equals("global") && GlobalsLayerModule.class.isAssignableFrom(getRenderModule().getClass())) {
                ((GlobalsLayerModule) getRenderModule()).setGlobalValue(getPrefKey(), value);
            }
            else if (getPrefContext().equals("formula")) {
                // The formula and global_formula branches store String.valueOf(value), so a null
                // value becomes "null". The other branches pass the Object through.
                getRenderModule().setFormula(getPrefKey(), String.valueOf(value));
            }
            else if (getPrefContext().equals("global_formula") && GlobalsLayerModule.class.isAssignableFrom(getRenderModule().getClass())) {
                ((GlobalsLayerModule) getRenderModule()).putString(getPrefKey(), String.valueOf(value));
            }
            else {
                getRenderModule().setValue(getPrefKey(), value);
            }
        } else {
            KLog.w(logTag, "Dialog not bound to a RenderModule, unable to set data!");
        }
    }

    protected void dismiss() {
        // The keyboard is hidden first, while the focused view it needs still belongs to the
        // activity.
        setKeyboardVisibility(false);
        getEditorActivity().popToFragment(null);
    }

    protected String getPrefContext() {
        // Without arguments the context is "normal", which matches no named context, so the plain
        // value branches apply.
        return getArguments() != null
                ? getArguments().getString("org.lansaza.args.editor.PREF_CONTEXT") :
                "normal";
    }

    protected FragmentLauncher getFragmentBuilder(Class<? extends BaseDialogFragment> fragment) {
        // The child editor receives key and context but not the animation or event index, so it
        // works on plain values.
        return getEditorActivity().openModuleEditor(fragment, getRenderModule())
                .putString("org.lansaza.args.editor.PREF_KEY", getPrefKey())
                .putString("org.lansaza.args.editor.PREF_CONTEXT", getPrefContext());
    }

    private int getAnimationIndex() {
        // -1 means the fragment is not bound to an animation entry; any index of zero or more
        // selects one.
        return getArguments() != null ? getArguments().getInt("org.lansaza.args.editor.ANIMATION_INDEX", -1) : -1;
    }

    private int getEventIndex() {
        return getArguments() != null ? getArguments().getInt("org.lansaza.args.editor.EVENT_INDEX", -1) : -1;
    }


    private String getPrefKey() {
        if (getArguments() != null) {
            return getArguments().getString("org.lansaza.args.editor.PREF_KEY");
        }
        // Missing arguments return null, which makes getStringValue and setValue skip their work.
        KLog.w(logTag, "Dialog has no preference key set");
        return null;
    }

    protected void setKeyboardVisibility(boolean visible) {
        // Does nothing when detached or when no view has focus, since both input method calls need
        // that view.
        if (getActivity() != null) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (visible) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }
}
