/*
 * Shows a module's global variables as a list of editor rows, letting the user add, edit, copy,
 * paste, delete, move and toggle them and browse into folder globals. Folders exist only as '/' in
 * keys: getItems filters the module's globals by the current folderPath, and changeFolder moves
 * that path before reloading. Reads and writes all go through the render module cast to
 * GlobalsLayerModule or GlobalsContext. The fragment registers itself as a change listener in
 * onAttach and removes itself in onDestroy, so any external global change clears the row
 * selection.
 */
package org.lansaza.lib.editor.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.editor.dialogs.GlobalVarDialog;
import org.lansaza.lib.editor.settings.items.GlobalVarItem;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.render.ClipManager;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.GlobalsLayerModule;
import org.lansaza.lib.render.KomponentModule;
import org.lansaza.lib.utils.MenuBuilder;

public class GlobalRListPrefFragment extends BaseRListPrefFragment implements GlobalVarDialog.Callback, GlobalsContext.GlobalChangeListener {

    private static final String LOG_TAG = KLog.getTag(GlobalRListPrefFragment.class);

    /**
     * Path of the folder being shown, without a trailing '/'; null means the top level. Paste, add
     * and listing all prefix keys with it, so it must stay in step with the displayed list.
     */
    @Nullable
    private String folderPath = null;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a globals module can report changes; onDestroy removes the same listener, and the
        // two must stay paired.
        if (getRenderModule() instanceof GlobalsLayerModule) {
            ((GlobalsLayerModule)getRenderModule()).addChangeListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // An edit-locked komponent gets no add or paste actions, which matches allowsDelete,
        // canEdit and canMove refusing changes in that state.
        if (!isKomponent()) {
            MenuBuilder icons = new MenuBuilder(getActivity(), menu);
            icons.addIconItem(AppResources.Id.action_add, AppResources.StringRes.action_add, CommunityMaterial.Icon2.cmd_plus);
            icons.addIconItem(AppResources.Id.action_paste, AppResources.StringRes.action_paste, CommunityMaterial.Icon.cmd_content_paste);
        }
    }

    @Override
    protected boolean allowsGlobal() {
        // Global bindings are offered only when the module has a parent, the same condition that
        // getGlobalVars checks before reading the parent's globals.
        return getRenderModule() != null && getRenderModule().getParent() != null;
    }

    @Override
    protected boolean allowsDelete() {
        return ! isKomponent();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ClipManager.ClipType clipType = ClipManager.getInstance(getActivity()).getClipType();
        if (menu.findItem(AppResources.Id.action_paste) != null) {
            // Paste is shown only while the clipboard holds globals; after a paste,
            // invalidateOptionsMenu makes this run again.
            menu.findItem(AppResources.Id.action_paste).setVisible(clipType == ClipManager.ClipType.KUSTOM_GLOBAL);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == AppResources.Id.action_add) {
            showGlobalDialog(null);
            return true;
        } else if (item.getItemId() == AppResources.Id.action_paste) {
            try {
                // The clip is a JSON object whose values each carry their own "key" property, as
                // written by copyToClipboard.
                JsonObject data = ClipManager.getInstance(getActivity()).readClip(ClipManager.ClipType.KUSTOM_GLOBAL);
                if (getRenderModule() instanceof GlobalsLayerModule) {
                    GlobalsLayerModule globalsModule = (GlobalsLayerModule) getRenderModule();
                    if (globalsModule != null) {
                        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                            JsonObject value = entry.getValue().getAsJsonObject();
                            String originalKey = value.get("key").getAsString();
                            // The key is made unique inside the current folder: with key "a" in
                            // folder "f", it tries "f/a", then "f/a2", "f/a3" and so on, because
                            // the counter is incremented before its first use.
                            String uniqueKey = originalKey;
                            int keyCounter = 1;
                            if (folderPath != null) {
                                uniqueKey = folderPath + "/" + uniqueKey;
                            }
                            // Append a counter until the key is not used yet
                            while (globalsModule.containsGlobal(uniqueKey)) {
                                keyCounter++;
                                uniqueKey = originalKey + keyCounter;
                                if (folderPath != null) {
                                    uniqueKey = folderPath + "/" + uniqueKey;
                                }
                            }
                            // The title is set to the final unique key, so each pasted global
                            // shows its full path including the folder.
                            value.addProperty("title", uniqueKey);
                            GlobalVar globalVar = GlobalVar.fromJson(uniqueKey, value);
                            if (globalVar != null) {
                                globalsModule.addOrUpdateGlobal(globalVar);
                                // The new row is appended directly instead of reloading the whole
                                // list.
                                addItem(new GlobalVarItem(this, globalVar));
                            }
                        }
                    }
                }
                getActivity().invalidateOptionsMenu();
            } catch (ClipManager.ClipException e) {
                KLog.report(LOG_TAG, "Unable to paste ClipBoard", e);
                IntentHelper.showError(getActivity(), e);
            }
        }
        // Paste still falls through to the superclass result instead of returning true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void populateActionMenu(MenuBuilder menu) {
        super.populateActionMenu(menu);
        menu.findItem(AppResources.Id.action_formula)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(AppResources.Id.action_edit)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public void onDestroy() {
        if (getRenderModule() instanceof GlobalsLayerModule) {
            ((GlobalsLayerModule)getRenderModule()).removeChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected boolean canEdit(@NonNull String[] keys) {
        if (keys.length == 1) {
            String key = keys[0];
            // The cast assumes a globals module; editing needs exactly one selected key that
            // resolves to an existing global.
            GlobalVar var = ((GlobalsLayerModule)getRenderModule()).getGlobal(key);
            return (!isKomponent() && var != null);
        }
        return false;
    }

    @Override
    protected boolean canMove(@NonNull String[] keys, int direction) {
        return !isKomponent() && keys.length == 1;
    }

    @Override
    public List<BasePrefItem> getItems() {
        ArrayList<BasePrefItem> list = new ArrayList<>();

        // Outside a folder, only keys without '/' are listed. Inside folder "f", only direct
        // children such as "f/x" are listed, not "f/x/y".
        if (getRenderModule() instanceof GlobalsLayerModule) {
            GlobalsLayerModule glmodule = (GlobalsLayerModule) getRenderModule();
            if (glmodule == null) {
                return list;
            }
            for (GlobalVar gvar : glmodule.getGlobals()) {
                // Invalid globals are skipped, and while the komponent is edit-locked, globals
                // that have toggle 1 set are hidden too.
                if (gvar.isValid() && (!isKomponent() || !gvar.hasToggle(1))) {
                    String key = gvar.getName();
                    if (folderPath == null && !key.contains("/") ) {
                        list.add(new GlobalVarItem(this, gvar));
                    } else if (folderPath != null) {
                        String folderKey = folderPath + "/";
                        // A synthetic ".." folder row is added before the first valid global is
                        // examined, so it heads the list; changeFolder treats that name as "go
                        // up". With no valid globals the list stays empty.
                        if (list.isEmpty()) {
                            list.add(new GlobalVarItem(this, new GlobalVar.Builder("..", "..", GlobalType.FOLDER).build()));
                        }
                        if (key.startsWith(folderKey) && !key.replaceFirst(folderKey, "").contains("/")) {
                            list.add(new GlobalVarItem(this, gvar));
                        }
                    }
                }
            }
        }
        return list;
    }

    @Override
    protected int getEmptyHintRes() {
        return AppResources.StringRes.list_empty_hint_globals;
    }

    @Override
    public boolean setPrefValue(String key, Object value) {
        ((GlobalsLayerModule)getRenderModule()).setGlobalValue(key, value);
        // The write is delegated to the module and success is always reported.
        return true;
    }

    @Override
    public String getString(String key) {
        Object obj = getGlobalValue(key);
        // Non-string values such as numbers yield null instead of being converted.
        if (obj != null && obj instanceof String) {
            return (String)obj;
        } else {
            return null;
        }
    }

    @Override
    public void setGlobal(String key, String name) {
        ((GlobalsLayerModule)getRenderModule()).putString(key, name);
    }

    @Override
    public String getGlobal(String key) {
        GlobalVar gVar = ((GlobalsLayerModule)getRenderModule()).getGlobal(key);
        if (gVar != null) {
            return gVar.getTitle();
        }
        // An unknown key yields an empty title, not null.
        return "";
    }

    @Override
    public float getFloat(String key) {
        Object value = getGlobalValue(key);
        if (value != null) {
            try {
                // The stored value is parsed through its string form, so "1.5" or a Float 1.5 both
                // give 1.5f; "abc" or a missing value is logged and gives 0.
                return Float.parseFloat(value.toString());
            } catch (NumberFormatException ignored) {

            }
        }
        KLog.warn(LOG_TAG, "Invalid float set for global " + key  + ": " + value);
        return 0;
    }

    @Override
    public boolean isToggleEnabled(String key, int toggle) {
        GlobalsContext context = (GlobalsLayerModule) getRenderModule();
        if (context != null) {
            // A toggle counts as on when the module's equalsInt check on the key and toggle number
            // succeeds.
            return context.equalsInt(key, toggle);
        }
        return false;
    }

    @Override
    protected void toggleOption(String key, int toggle) {
        ((GlobalsLayerModule)getRenderModule()).updateGlobalState(key, toggle, !isToggleEnabled(key, toggle));
    }

    @Override
    public <T extends Enum<T>> T getEnum(Class<T> enumObj, String key) {
        Object obj = getGlobalValue(key);
        if (obj != null) {
            try {
                // A value that is already the enum is returned as is; otherwise its trimmed,
                // upper-cased text is looked up, so " left " would match a constant LEFT. Any
                // failure falls back to the enum's first constant.
                if (obj.getClass().equals(enumObj)) {
                    return enumObj.cast(obj);
                } else {
                    return Enum.valueOf(enumObj, obj.toString().trim().toUpperCase());
                }
            } catch (IllegalArgumentException ignored) {

            }
        }
        KLog.warn(LOG_TAG, "Invalid " + enumObj.getSimpleName() + " global " + key  +": " + obj);
        return enumObj.getEnumConstants()[0];
    }

    @Override
    public GlobalVar[] getGlobalVars(GlobalType type) {
        if (getRenderModule() == null || getRenderModule().getParent() == null) {
            return new GlobalVar[] {};
        }

        ArrayList<GlobalVar> globalVars = new ArrayList<>();
        // Candidate globals come from the parent's context, not from this module, filtered to
        // valid ones of the requested type.
        GlobalsContext globalsContext = getRenderModule().getParent().getKContext().getGlobalsContext();
        if (globalsContext != null) {
            for (GlobalVar g : globalsContext.getGlobals()) {
                if (g.isValid() && g.getType().equals(type)) {
                    globalVars.add(g);
                }
            }
        }
        return globalVars.toArray(new GlobalVar[globalVars.size()]);
    }

    private boolean isKomponent() {
        // Komponent restrictions apply only when the module is a KomponentModule and also reports
        // itself edit-locked.
        return (getRenderModule() instanceof KomponentModule && ((KomponentModule) getRenderModule()).isEditLocked());
    }

    @Override
    protected void onValueChanged(@NonNull String key) {
        super.onValueChanged(key);
        // Any value change drops the current selection, because the selected rows may no longer
        // match the edited globals.
        clearSelections();
    }

    @Override
    public void onGlobalChanged(GlobalsContext context, String key) {
        clearSelections();
    }

    @Override
    public void addGlobal(@NonNull GlobalVar var) {
        if (getRenderModule() != null) {
            GlobalsLayerModule layerModule = (GlobalsLayerModule) getRenderModule();
            // For a name like "x/y/z" in folder "f", missing parent folders "f/x" and "f/x/y" are
            // created first as FOLDER copies of the new global, titled with their full key. The
            // global itself then gets key "f/x/y/z" and title "z".
            if (var.getName().contains("/")) {
                String[] parts = StringUtils.split(var.getName(), "/" );
                // Create the missing parent folders first
                for (int i=0; i<parts.length-1; i++) {
                    String pkey = (folderPath != null?folderPath  + "/":"") + StringUtils.join(parts, "/", 0, i + 1);
                    if (layerModule.getGlobal(pkey) == null) {
                        GlobalVar.Builder builder = new GlobalVar.Builder(var);
                        builder.setType(GlobalType.FOLDER);
                        builder.setKey(pkey);
                        builder.setTitle(pkey);
                        layerModule.addOrUpdateGlobal(builder.build());
                    }
                }
                GlobalVar.Builder builder = new GlobalVar.Builder(var);
                builder.setKey((folderPath != null?folderPath  + "/":"") + StringUtils.join(parts, "/"));
                builder.setTitle(parts[parts.length-1]);
                layerModule.addOrUpdateGlobal(builder.build());
            } else if (folderPath == null) {
                ((GlobalsLayerModule)getRenderModule()).addOrUpdateGlobal(var);
            } else {
                GlobalVar.Builder builder = new GlobalVar.Builder(var);
                builder.setKey(folderPath  + "/" + var.getName());
                layerModule.addOrUpdateGlobal(builder.build());
            }
        }
        // Reloads even when no module was present, so the list always reflects the module after
        // the dialog returns.
        reloadItems(false);
    }

    private void showGlobalDialog(@Nullable GlobalVar constant) {
        GlobalVarDialog dialog = new GlobalVarDialog(getActivity(), this);
        if (constant != null) {
            // A null global opens the dialog for a new variable; otherwise the dialog edits the
            // given one and reports back through addGlobal.
            dialog.setGlobal(constant);
        }
        dialog.show();
    }

    @Override
    protected void onDeleteItems(String[] keys) {
        for (String key : keys) {
            ((GlobalsLayerModule)getRenderModule()).removeGlobal(key);
        }
    }

    @Override
    protected void onEditItem(String key) {
        GlobalVar var = ((GlobalsLayerModule)getRenderModule()).getGlobal(key);
        showGlobalDialog(var);
    }

    @Override
    protected void onMoveItems(@NonNull String[] keys, int direction) {
        for (String key : keys) {
            ((GlobalsLayerModule) getRenderModule()).moveGlobal(key, direction);
        }
    }

    @Override
    protected void copyToClipboard(String[] keys, boolean isCut) {
        try {
            JsonObject globals = new JsonObject();
            for (String key : keys) {
                BasePrefItem pref = findItem(key);
                if (pref instanceof GlobalVarItem) {
                    GlobalVar global = ((GlobalVarItem)pref).getGlobalVar();
                    // Each global is serialized and tagged with its name under "key", which the
                    // paste branch reads back to rebuild a unique key.
                    JsonObject json = global.toJson(0);
                    json.addProperty("key", global.getName());
                    globals.add(key, json);
                }
            }
            ClipManager.getInstance(getActivity()).copyObject(ClipManager.ClipType.KUSTOM_GLOBAL, globals);
        } catch (ClipManager.ClipException e) {
            KLog.report(LOG_TAG, "Unable to create ClipBoard", e);
            IntentHelper.showError(getActivity(), e);
        } finally {
            // The "copied" message is shown from the finally block, so it appears whether or not
            // the clipboard write succeeded.
            IntentHelper.showSnackbarRes(getActivity(), AppResources.StringRes.action_copied);
        }
    }

    @Override
    protected boolean allowsCopy() {
        return true;
    }

    @Override
    protected boolean allowsFormula() {
        return true;
    }

    public void changeFolder(String path) {
        // ".." moves up one level by dropping the last '/' segment, for example "a/b" becomes "a";
        // otherwise folderPath becomes null and the top level is shown.
        if ("..".equals(path)) {
            if (StringUtils.contains(folderPath, 47)) {
                folderPath = StringUtils.substringBeforeLast(folderPath, "/");
            } else {
                folderPath = null;
            }
        } else {
            // Any other path becomes the current folder as given, so callers pass the folder's
            // full key.
            folderPath = path;
        }
        reloadItems(true);
    }

    private Object getGlobalValue(String key) {
        GlobalsContext context = (GlobalsLayerModule) getRenderModule();
        if (context != null) {
            // Values are read from the module itself; with no module, the error is logged and null
            // is returned, which getFloat and getEnum then turn into their defaults.
            return context.getValue(key);
        }
        KLog.error(LOG_TAG, "Requested invalid global: " + key);
        return null;
    }
}
