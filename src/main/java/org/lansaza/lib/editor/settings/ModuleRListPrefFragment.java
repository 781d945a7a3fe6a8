/*
 * Hosts the editor list of the child modules inside a layer module and lets the user add, paste,
 * share, copy, rename, move, replace text in and delete them. getItems wraps each child in a
 * RenderModuleItem, and every action that receives selected item ids goes through resolveModules
 * to get back to the RenderModule objects. Edits are applied to the layer returned by
 * getRenderModule(), and content-changing steps notify ContentManager with BIT_24_FLAGS so the
 * change reaches what renders the content. Both the toolbar and the selection menu read the shared
 * ClipManager. The toolbar paste appears only when the clip holds modules, and the selection paste
 * appears only when it holds properties.
 */
package org.lansaza.lib.editor.settings;

import android.content.Intent;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.ContentManager;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.editor.MassEditPagerActivity;
import org.lansaza.lib.editor.dialogs.ModuleChooserFragment;
import org.lansaza.lib.editor.dialogs.ReplaceTextDialog;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.RenderModuleItem;
import org.lansaza.lib.render.ClipManager;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RootLayerModule;
import org.lansaza.lib.utils.DialogHelper;
import org.lansaza.lib.utils.PresetDialogs;
import org.lansaza.lib.utils.MenuBuilder;

import androidx.annotation.NonNull;

public class ModuleRListPrefFragment extends BaseRListPrefFragment {

    /**
     * Log tag used for the clipboard errors reported below.
     */
    private static final String TAG = KLog.tagFor(ModuleRListPrefFragment.class);

    /**
     * Maps selected item keys back to their modules in selection order. Ids that findItem cannot
     * resolve are skipped, so three ids with one unknown give a two-element array.
     */
    private RenderModule[] resolveModules(String[] itemIds) {
        List<RenderModule> renderModules = new ArrayList<>();
        for (String itemId : itemIds) {
            RenderModuleItem item = (RenderModuleItem) findItem(itemId);
            if (item != null) {
                renderModules.add(item.getRenderModule());
            }
        }
        return renderModules.toArray(new RenderModule[0]);
    }

    protected boolean supportsDuplicate() {
        return true;
    }

    /**
     * Adds up the replacement counts returned by each module and reports the total once in a
     * snackbar. For example, counts of 2, 0 and 5 show the replaced label followed by " [7]".
     * Locale.US keeps the number in ASCII digits whatever the device locale is.
     */
    private void searchAndReplaceModules(RenderModule[] modules, String search, String replace, EnumSet options) {
        int count = 0;
        for (RenderModule module : modules) {
            count += module.searchAndReplace(search, replace, options);
        }
        IntentHelper.showSnackbarText(getEditorActivity(), String.format(Locale.US, "%s [%d]",
                getString(AppResources.StringIds.action_replaced), count));
    }

    /**
     * Trims the dialog input before storing it as the title, so "  Clock " becomes "Clock". It
     * then refreshes only the edited row.
     */
    private void renameModule(RenderModule module, BasePrefItem item, MaterialDialog dialog, CharSequence input) {
        module.setTitle(input.toString().trim());
        refreshItem(item.getKey());
    }

    /**
     * A position of -1 comes from the toolbar button, while the selection menu passes the index
     * just after a selected module.
     */
    private void showAddModuleDialog(int position) {
        if (getRenderModule() instanceof RootLayerModule) {
            int currentModulesCount = ((RootLayerModule) getRenderModule()).countNonNativeGlModules();
            int maxRootModules = KustomAppUtils.getEnvType().maxRootModules();
            // The check blocks when the count already reaches the limit. With maxRootModules 3 and
            // three non-native GL modules, 3 > 2 shows the warning and the chooser is never
            // opened.
            if (currentModulesCount > (maxRootModules - 1)) {
                DialogHelper.create(getContext())
                        .setTitle("Warning")
                        .setMessageRes(AppResources.StringIds.error_root_layer_full)
                        .show();
                return;
            }
        }
        // The chooser receives the layer to insert into and the target index through the
        // MODULE_INDEX argument.
        getEditorActivity().openModuleEditor(ModuleChooserFragment.class, getRenderModule())
                .putInt("org.lansaza.args.editor.MODULE_INDEX", position)
                .show();
    }

    @Override
    protected boolean allowsDelete() {
        return false;
    }

    protected boolean supportsRename() {
        return true;
    }

    @Override
    protected boolean isDragEnabled() {
        return true;
    }

    protected boolean isStatic() {
        return false;
    }

    protected boolean supportsRemoveAll() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Add is consumed here, but a handled paste still falls through to super.
        int id = item.getItemId();
        if (id == AppResources.IdRes.action_add) {
            showAddModuleDialog(-1);
            return true;

        } else if (id == AppResources.IdRes.action_paste) {

            try {
                // Pastes the clipboard modules into this layer. The menu is then invalidated so
                // paste visibility is recomputed, content is updated, and the list is reloaded
                // from the layer so the new modules show up. Selections are cleared because the
                // reloaded rows replace the old ones.
                ClipManager.getInstance(getEditorActivity()).pasteModules((LayerModule) getRenderModule());
                getEditorActivity().invalidateOptionsMenu();
                ContentManager.getInstance().updateContent(UpdateFlags.BIT_24_FLAGS);
                reloadItems(false);
                clearSelections();
            } catch (ClipManager.ClipException e) {
                KLog.error(TAG, "Unable to paste ClipBoard", e);
                IntentHelper.showError(getActivity(), e);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The toolbar paste only makes sense for whole modules, so it is shown for KUSTOM_MODULES
        // clips and hidden for every other clip type.
        ClipManager clipManager = ClipManager.getInstance(getEditorActivity());
        ClipManager.ClipType clipType = clipManager.getClipType();

        // PASTE Module
        int pasteId = AppResources.IdRes.action_paste;
        // The item exists only when onCreateOptionsMenu added it, which happens only for layer
        // modules, hence the null check.
        if (menu.findItem(pasteId) != null) {
            menu.findItem(pasteId).setVisible(clipType == ClipManager.ClipType.KUSTOM_MODULES);
        }

    }

    @Override
    protected List<BasePrefItem> getItems() {
        List<BasePrefItem> items = new ArrayList<>();
        // A module that is not a LayerModule has no children, so the list stays empty.
        if (getRenderModule() instanceof LayerModule) {
            for (RenderModule renderModule : ((LayerModule) getRenderModule()).getModules()) {
                items.add(new RenderModuleItem(this, renderModule));
            }
        }
        return items;
    }

    @Override
    protected boolean onMenuItemSelected(int actionId, String[] selectedItems) {

        // Mass edit passes the raw selected ids, not the resolved modules.
        if (actionId == AppResources.IdRes.action_mass_move) {
            // MASS MOVE
            getEditorActivity().openModuleEditor(MassEditPagerActivity.class, getRenderModule())
                    .putStringArray("org.lansaza.args.editor.MODULE_IDS", selectedItems)
                    .show();

        } else if (actionId == AppResources.IdRes.action_share && getRenderModule().onRoot()) {
            // SHARE ROOT
            PresetDialogs.showExportWarning(getEditorActivity());

        } else if (actionId == AppResources.IdRes.action_share) {
            // SHARE
            Intent intent = ClipManager.getInstance(getEditorActivity())
                    .createShareIntent(resolveModules(selectedItems));
            // No chooser is started when ClipManager returns no intent.
            if (intent != null) {
                startActivity(Intent.createChooser(intent, getResources().getText(AppResources.StringIds.action_share)));
            }
        } else if (actionId == AppResources.IdRes.action_add) {
            // ADD
            RenderModule[] modules = resolveModules(selectedItems);
            // Inserts after the first resolved selection. If that module is at index 2, the
            // chooser gets position 3.
            showAddModuleDialog(((LayerModule) getRenderModule()).indexOfModule(modules[0]) + 1);

        } else if (actionId == AppResources.IdRes.action_replace) {
            // REPLACE
            RenderModule[] modules = resolveModules(selectedItems);
            // The lambda captures the modules resolved now, so the replacement applies to the
            // selection as it was when the dialog opened.
            new ReplaceTextDialog.Builder(getEditorActivity())
                    .setHint(AppResources.StringIds.dialog_replace_recursive)
                    .setListener((search, replace, options) ->
                            searchAndReplaceModules(modules, search, replace, options))
                    .build()
                    .show();

        } else if (actionId == AppResources.IdRes.action_paste) {

            try {
                // Pastes copied properties onto each selected module rather than adding new
                // modules.
                ClipManager.getInstance(getEditorActivity()).pasteProperties(resolveModules(selectedItems));
            } catch (ClipManager.ClipException e) {
                KLog.error(TAG, "Unable to paste ClipBoard", e);
                IntentHelper.showError(getActivity(), e);
            } finally {
                IntentHelper.showSnackbarRes(getActivity(), AppResources.StringIds.action_pasted);
            }
        }
        return true;
    }

    @Override
    protected void copyToClipboard(String[] selectedItems, boolean includeIds) {
        RenderModule[] modules = resolveModules(selectedItems);
        try {
            // setIncludeIds is set on the shared ClipManager right before the copy, so each copy
            // uses the flag passed to that call.
            ClipManager.getInstance(getEditorActivity()).setIncludeIds(includeIds).copyModules(modules);
        } catch (ClipManager.ClipException e) {
            KLog.error(TAG, "Unable to create ClipBoard", e);
            IntentHelper.showError(getActivity(), e);
        } finally {
            IntentHelper.showSnackbarRes(getActivity(), AppResources.StringIds.action_copied);
        }
        // Invalidating the menu lets onPrepareOptionsMenu show the toolbar paste now that the clip
        // may hold modules.
        getEditorActivity().invalidateOptionsMenu();
    }

    @Override
    protected void populateActionMenu(MenuBuilder builder) {
        // Mass move and paste are added without an action count, while add, share and replace pass
        // 1 to addIconItemWithAction.
        builder.addIconItem(AppResources.IdRes.action_mass_move, AppResources.StringIds.editor_common_mass_edit, CommunityMaterial.Icon.cmd_cursor_move);
        builder.addIconItem(AppResources.IdRes.action_paste, AppResources.StringIds.action_paste, CommunityMaterial.Icon.cmd_content_paste);
        builder.addIconItemWithAction(AppResources.IdRes.action_add, AppResources.StringIds.action_add, CommunityMaterial.Icon2.cmd_plus, 1);
        builder.addIconItemWithAction(AppResources.IdRes.action_share, AppResources.StringIds.action_share, CommunityMaterial.Icon2.cmd_share_variant, 1);
        builder.addIconItemWithAction(AppResources.IdRes.action_replace, AppResources.StringIds.action_replace, CommunityMaterial.Icon.cmd_find_replace, 1);
        super.populateActionMenu(builder);
    }

    @Override
    protected void onItemMoved(int position, int direction) {
        // The base class updates the list rows first. The same move is then applied to the layer's
        // module order so the list and the model stay aligned.
        super.onItemMoved(position, direction);
        ((LayerModule) getRenderModule()).moveModule(position, direction);

        // Pushes the new order to rendering.
        ContentManager.getInstance().updateContent(UpdateFlags.BIT_24_FLAGS);
    }

    @Override
    protected void onEditItem(String itemId) {
        // Editing here means renaming. The dialog accepts 1 to 60 characters, starts from the
        // current title and disallows empty input.
        BasePrefItem item = findItem(itemId);
        if (item != null) {
            RenderModule module = ((RenderModuleItem) item).getRenderModule();

            new MaterialDialog.Builder(getEditorActivity())
                    .title(AppResources.StringIds.action_rename)
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                    .inputRange(1, 60)
                    .negativeText(android.R.string.cancel)
                    .positiveText(android.R.string.ok)
                    .input(module.getTitle(), module.getTitle(), false,
                            (dialog, input) -> renameModule(module, item, dialog, input)
                    ).show();
        }
    }

    @Override
    protected void onDeleteItems(String[] itemIds) {
        // Modules are found by id through findItem, after the base handling runs, and then removed
        // from this layer.
        super.onDeleteItems(itemIds);
        // Now remove modules
        for (RenderModule module : resolveModules(itemIds)) {
            ((LayerModule) getRenderModule()).removeModule(module);
        }
    }

    @Override
    protected void onConfigureMenu(Menu menu, String[] selectedItems) {
        super.onConfigureMenu(menu, selectedItems);
        // Mass move is offered only on the root layer and only when at least two items are
        // selected. One selection, or any nested layer, hides it.
        menu.findItem(AppResources.IdRes.action_mass_move).setVisible(getRenderModule() instanceof RootLayerModule && selectedItems.length > 1);
        ClipManager clipManager = ClipManager.getInstance(getEditorActivity());
        ClipManager.ClipType clipType = clipManager.getClipType();
        // The selection paste applies copied properties, so it is shown only for KUSTOM_PROPERTIES
        // clips. This is the opposite type to the toolbar paste.
        menu.findItem(AppResources.IdRes.action_paste).setVisible(clipType == ClipManager.ClipType.KUSTOM_PROPERTIES);
    }

    @Override
    protected void onSelectionChanged(@NonNull String[] selectedItems) {
        super.onSelectionChanged(selectedItems);
        // With a selection the preview shows just those modules, and with none it falls back to
        // the whole layer.
        if (selectedItems.length > 0) {
            getEditorActivity().updatePreviewModules(resolveModules(selectedItems));
        } else {
            getEditorActivity().updatePreviewModules(new RenderModule[] {getRenderModule()});
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Add and paste are only placed in the toolbar when the module can hold children.
        if (getRenderModule() instanceof LayerModule) {
            // ADD Module
            MenuBuilder menuItems = new MenuBuilder(getEditorActivity(), menu);
            menuItems.addIconItem(AppResources.IdRes.action_add, AppResources.StringIds.action_add, CommunityMaterial.Icon2.cmd_plus);
            menuItems.addIconItem(AppResources.IdRes.action_paste, AppResources.StringIds.action_paste, CommunityMaterial.Icon.cmd_content_paste);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected boolean canEdit(@NonNull String[] selectedItems) {
        // The rename dialog works on a single module, so editing needs exactly one selected item.
        return selectedItems.length == 1;
    }
}
