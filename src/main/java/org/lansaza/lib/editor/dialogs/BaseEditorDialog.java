/*
 * Base for editor fragments that read and write one preference of the module being edited,
 * addressed by Bundle arguments: a preference key, a context string and optional animation or
 * touch event indices. getCurrentValue and saveValue route in the same order: animation index
 * first, then event index, then the context ("global", "formula", "global_formula"), falling back
 * to the module's plain value. Subclasses save through saveValue and close through finishEditing,
 * which hides the keyboard and pops back. A subclass that returns a help page gets an options menu
 * with a help item that opens it.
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

import org.lansaza.lib.AppResources;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.KLog;
import org.lansaza.lib.editor.FragmentLauncher;
import org.lansaza.lib.editor.ModuleEditorFragment;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.GlobalsLayerModule;
import org.lansaza.lib.utils.JsonUtils;
import org.lansaza.lib.utils.MenuBuilder;

public abstract class BaseEditorDialog extends ModuleEditorFragment {

    private static final String TAG = KLog.tagFor(BaseEditorDialog.class);

    /**
     * Without arguments this returns null, and getCurrentValue and saveValue then only log and do
     * nothing.
     */
    private String getPrefKey() {
        if (getArguments() != null) {
            return getArguments().getString("org.lansaza.args.editor.PREF_KEY");
        }
        KLog.warn(TAG, "Dialog has no preference key set");
        return null;
    }

    /**
     * -1 means no animation is targeted; both index getters give -1 with or without arguments, so
     * 0 is a valid first index.
     */
    private int getAnimationIndex() {
        if (getArguments() != null) {
            return getArguments().getInt("org.lansaza.args.editor.ANIMATION_INDEX",-1);
        }
        return -1;
    }

    private int getEventIndex() {
        if (getArguments() != null) {
            return getArguments().getInt("org.lansaza.args.editor.EVENT_INDEX",-1);
        }
        return -1;
    }

    /**
     * Opens another editor on the same module carrying this dialog's key and context; the
     * animation and event indices are not forwarded, so the new editor routes by context alone.
     */
    protected FragmentLauncher createEditorFragment(Class<? extends BaseEditorDialog> clazz) {
        return getEditorActivity().openModuleEditor(clazz, getModule())
                .putString("org.lansaza.args.editor.PREF_KEY", getPrefKey())
                .putString("org.lansaza.args.editor.PREF_CONTEXT", getPrefContext());
    }

    /**
     * Subclasses return a page address to get the help menu; null keeps the options menu off in
     * onCreate and onCreateOptionsMenu.
     */
    @Nullable
    protected String getHelpPage() {
        return null;
    }

    /**
     * "normal" is returned only when there are no arguments; with arguments the stored string is
     * returned as it is.
     */
    protected String getPrefContext() {
        if (getArguments() != null) {
            return getArguments().getString("org.lansaza.args.editor.PREF_CONTEXT");
        }
        return "normal";
    }

    @CallSuper
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item opens the page, and the parent's handler still runs and decides the
        // returned result.
        if (item.getItemId() == AppResources.IdRes.action_help) {
            IntentHelper.openUrl(getEditorActivity(), getHelpPage());
        }
        return super.onOptionsItemSelected(item);
    }

    protected String getCurrentValue() {
        if (getModule() == null || getPrefKey() == null) {
            KLog.warn(TAG, "Dialog not bound to a Key or BasePrefFragment, unable to get data!");
            return null;
        }

        // Animation entries win over events and context: with ANIMATION_INDEX 2 and EVENT_INDEX 0,
        // only animation 2 is read.
        if (getAnimationIndex() >= 0) {
            JsonObject object = getModule().getAnimationObject(getAnimationIndex());
            if (object == null) {
                // A missing animation or event object reads as an empty string, while an unbound
                // dialog reads as null.
                return "";
            }
            // Formula values of an animation sit in its nested "internal_formulas" object; if that
            // object is absent, the key is read directly from the animation object.
            if (getPrefContext().equals("formula")) {
                JsonObject formulas = JsonUtils.getJsonObject(object, "internal_formulas");
                if (formulas != null) {
                    return JsonUtils.getString(formulas, getPrefKey(), "");
                }
            }
            return JsonUtils.getString(object, getPrefKey());
        }

        if (getEventIndex() >= 0) {
            JsonObject object = getModule().getTouchEventObject(getEventIndex());
            if (object == null) {
                return "";
            }
            return JsonUtils.getString(object, getPrefKey());
        }

        // "global" reads the globals map only for a GlobalsLayerModule holding a non-null object;
        // every other case falls through to getString at the end.
        if (getPrefContext().equals("global")) {
            if (GlobalsLayerModule.class.isAssignableFrom(getModule().getClass())) {
                GlobalsContext globalsContext = (GlobalsContext) getModule();
                if (globalsContext != null) {
                    Object obj = globalsContext.getObject(getPrefKey());
                    if (obj != null) {
                        return obj.toString();
                    }
                }
            }
        } else if (getPrefContext().equals("formula")) {
            return getModule().getFormula(getPrefKey());
        } else if (getPrefContext().equals("global_formula")) {
            if (GlobalsLayerModule.class.isAssignableFrom(getModule().getClass())) {
                // "global_formula" returns the stored raw text; modules that are not
                // GlobalsLayerModule fall back to getString.
                return ((GlobalsLayerModule)getModule()).getRawValue(getPrefKey());
            }
        }
        return getModule().getString(getPrefKey());
    }

    /**
     * Works on the currently focused view; with no activity or no focus nothing happens.
     */
    protected void toggleKeyboard(boolean visible) {
        if (getActivity() != null) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (visible) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    protected void saveValue(Object value) {
        if (getModule() == null || getPrefKey() == null) {
            KLog.warn(TAG, "Dialog not bound to a RenderModule, unable to set data!");
            return;
        }

        // Routing mirrors getCurrentValue so a value is written where it was read from.
        if (getAnimationIndex() >= 0) {
            if (getPrefContext().equals("formula")) {
                // The nested formula object is fetched, created when missing, updated and written
                // back whole; saving value 5 under key "speed" yields {"speed":"5"} under
                // "internal_formulas".
                JsonObject object =
                        JsonUtils.getJsonObject(getModule().getAnimationObject(getAnimationIndex()), "internal_formulas");
                if (object == null)  {
                    object = new JsonObject();
                }
                object.addProperty(getPrefKey(), String.valueOf(value));
                getModule().setAnimationValue(getAnimationIndex(), "internal_formulas", object);
            } else {
                getModule().setAnimationValue(getAnimationIndex(), getPrefKey(), value);
            }
            return;
        }

        if (getEventIndex() >= 0) {
            getModule().setTouchEventValue(getEventIndex(), getPrefKey(), value);
            return;
        }

        // A "global" context on a module that is not GlobalsLayerModule falls through to the later
        // checks and ends in setValue.
        if (getPrefContext().equals("global")) {
            if (GlobalsLayerModule.class.isAssignableFrom(getModule().getClass())) {
                ((GlobalsLayerModule)getModule()).setGlobalValue(getPrefKey(), value);
                return;
            }
        }
        if (getPrefContext().equals("formula")) {
            getModule().setFormula(getPrefKey(), String.valueOf(value));
            return;
        }
        if (getPrefContext().equals("global_formula")) {
            if (GlobalsLayerModule.class.isAssignableFrom(getModule().getClass())) {
                ((GlobalsLayerModule)getModule()).putString(getPrefKey(), String.valueOf(value));
                return;
            }
        }
        // Default path stores the value unchanged under the key.
        getModule().setValue(getPrefKey(), value);
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getHelpPage() != null) {
            // Fragments only get onCreateOptionsMenu calls after setHasOptionsMenu(true), so the
            // help item depends on this.
            setHasOptionsMenu(true);
        }
    }

    @CallSuper
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (getHelpPage() != null) {
            new MenuBuilder(getEditorActivity(), menu)
                    .addIconItem(AppResources.IdRes.action_help, AppResources.StringIds.action_help, CommunityMaterial.Icon2.cmd_help);
        }
    }

    protected void finishEditing() {
        // The keyboard is hidden before popping so it does not stay over the screen shown next.
        toggleKeyboard(false);
        getEditorActivity().popToFragment(null);
    }


}
