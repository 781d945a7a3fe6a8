package org.lansaza.lib.editor.settings;

import android.content.ClipboardManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.CallSuper;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.IItemAdapter;
import com.mikepenz.fastadapter.ISelectionListener;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter_extensions.drag.ItemTouchCallback;
import com.mikepenz.fastadapter_extensions.drag.SimpleDragCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.editor.EditorPresetState;
import org.lansaza.lib.editor.preference.BasePreference;
import org.lansaza.lib.editor.preference.ChangeListener;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.render.ClipManager;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.IconUtils;
import org.lansaza.lib.utils.MenuBuilder;
import org.lansaza.lib.utils.PresetDialogs;

public abstract class BaseRListPrefFragment extends BasePrefFragment implements ChangeListener, ItemTouchCallback, ISelectionListener<BasePrefItem>, ClipboardManager.OnPrimaryClipChangedListener {

    private final static String logTag = KLog.makeLogTag(BaseRListPrefFragment.class);

    // The main adapter
    private FastItemAdapter<BasePrefItem> adapter = null;

    // The items by key
    private final ConcurrentHashMap<String, BasePrefItem> itemMap = new ConcurrentHashMap<>();

    // The internal list RecycleList
    private RecyclerView recyclerView;

    // The action bar mode
    private ActionMode actionMode;

    // The Item Helper for Drag&Drop for the RecycleList
    private ItemTouchHelper touchHelper;

    /**
     * Collect all selected presets
     *
     * @return the array of selected items
     */
    private String[] collectSelectedKeys() {
        List<String> keyList = new ArrayList<>();
        if (adapter != null) {
            // Null entries are skipped; without an adapter the result is an empty array, never
            // null.
            Set<BasePrefItem> items = adapter.getSelectedItems();
            for (BasePrefItem item : items) {
                if (item != null) {
                    keyList.add(item.getKey());
                }
            }
        }
        return keyList.toArray(new String[0]);
    }

    /**
     * Move the selected items of the main adapter
     *
     * @param keys      The selected keys
     * @param increment the amount of positions to move the selected items
     */
    private void moveItems(@NonNull String[] keys, int increment) {
        // Subclasses update their own model before the list positions are shifted, so onMoveItems
        // sees the positions as they were before the move.
        onMoveItems(keys, increment);

        // Sorted ascending so that moving up shifts the first item first; each target must stay
        // within 0 and adapter.getItemCount() - 1, otherwise that position is skipped and the others still
        // move.
        Integer[] positions = adapter.getSelections().toArray(new Integer[0]);

        // We order the array ascending
        Arrays.sort(positions);

        // If we move forward, we sum. Therefore we have to move the last first
        if (increment > 0) {
            // For a forward move the order is reversed: with {2, 3} and increment 1, 3 goes to 4
            // before 2 goes to 3, so the item just moved is not moved again.
            ArrayUtils.reverse(positions);
        }

        for (int position : positions) {
            int newPosition = position + increment;
            if (newPosition >= 0 && newPosition < adapter.getItemCount()) {
                adapter.move(position, newPosition);
            }
        }
    }

    /**
     * Update the empty view
     */
    private void updateEmptyView() {
        // The list and the hint are always shown opposite to each other, the hint only when there
        // are no items.
        if (getView() != null) {
            recyclerView.setVisibility(adapter.getAdapterItemCount() > 0 ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.empty_hint).setVisibility(adapter.getAdapterItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Register a new item in the local list
     *
     * @param prefItem the new item
     */
    private void registerItem(BasePrefItem prefItem) {
        // Every item gets the helper even when dragging is disabled, so the helper must exist
        // before any item is registered.
        prefItem.withTouchHelper(touchHelper);
        prefItem.withIsDraggable(isDragEnabled());
        // ConcurrentHashMap rejects null keys, so an item whose key is null throws here; a
        // duplicate key replaces the earlier entry in the map.
        itemMap.put(prefItem.getKey(), prefItem);
    }

    /**
     * Enable or disables the animations on the RecycleView
     *
     * @param animate true for enable the animations
     */
    private void setAnimationsEnabled(boolean animate) {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(animate);
    }

    private final IItemAdapter.Predicate<BasePrefItem> itemFilter = (prefItem, charSequence) -> prefItem.isVisible();

    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Every action is added here; which ones are visible is decided in
            // onPrepareActionMode.
            MenuBuilder builder = new MenuBuilder(getEditorActivity(), menu);
            builder.addIconItem(R.id.action_edit, R.string.action_edit, CommunityMaterial.Icon2.cmd_pencil);
            builder.addIconItem(R.id.action_up, R.string.action_up, CommunityMaterial.Icon.cmd_arrow_up_bold);
            builder.addIconItem(R.id.action_down, R.string.action_down, CommunityMaterial.Icon.cmd_arrow_down_bold);
            builder.addIconItem(R.id.action_copy, R.string.action_copy, CommunityMaterial.Icon.cmd_content_copy);
            builder.addIconItem(R.id.action_lock, R.string.action_lock, CommunityMaterial.Icon2.cmd_lock);
            builder.addIconItem(R.id.action_global, R.string.action_global, CommunityMaterial.Icon.cmd_earth);
            builder.addIconItem(R.id.action_formula, R.string.action_formula, CommunityMaterial.Icon.cmd_calculator);
            builder.addIconItem(R.id.action_delete, R.string.action_delete, CommunityMaterial.Icon.cmd_delete);
            builder.addIconItem(R.id.action_play, R.string.action_play, CommunityMaterial.Icon2.cmd_play_circle);
            builder.addIconItemWithAction(R.id.action_cut, R.string.action_cut, CommunityMaterial.Icon.cmd_content_cut, 1);
            populateActionMenu(builder);
            return true;
        }

        // Called each time the action mode is shown.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // onPrepareActionMode runs on every invalidate, so visibility is recomputed for the
            // current selection.
            String[] keys = collectSelectedKeys();

            boolean allowsGlobals = true;
            boolean allowsFormulas = true;
            for (String key : keys) {
                BasePrefItem item = findItem(key);
                if (item != null) {
                    // Both flags start true and are ANDed over every selected item that is found,
                    // so one item lacking support hides the action; keys not found change nothing,
                    // and an empty selection leaves both true.
                    allowsGlobals = (allowsGlobals && item.supportsGlobals() && !isToggleEnabled(item.getKey(), 1) && !isToggleEnabled(item.getKey(), 10));
                    allowsFormulas = (allowsFormulas && item.supportsFormulas() && !isToggleEnabled(item.getKey(), 1) && !isToggleEnabled(item.getKey(), 100));
                }
            }
            menu.findItem(R.id.action_global).setVisible(allowsGlobal() && allowsGlobals);
            menu.findItem(R.id.action_formula).setVisible(allowsFormula() && allowsFormulas);

            menu.findItem(R.id.action_delete).setVisible(allowsDelete());
            menu.findItem(R.id.action_copy).setVisible(allowsCopy());
            menu.findItem(R.id.action_play).setVisible(canPlay(keys));
            menu.findItem(R.id.action_up).setVisible(canMove(keys, -1));
            menu.findItem(R.id.action_down).setVisible(canMove(keys, 1));
            menu.findItem(R.id.action_edit).setVisible(canEdit(keys));
            menu.findItem(R.id.action_cut).setVisible(allowsCut());
            menu.findItem(R.id.action_lock).setVisible(allowsLock());

            onConfigureMenu(menu, keys);
            return true;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (adapter != null) {
                adapter.deselect();
            }
            // Cleared here so the next selection starts a new action mode.
            actionMode = null;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            String[] keys = collectSelectedKeys();

            if (item.getItemId() == R.id.action_lock || item.getItemId() == R.id.action_global || item.getItemId() == R.id.action_formula) {
                for (String key : keys) {
                    BasePrefItem pItem = findItem(key);
                    if (pItem == null) {
                        continue;
                    }
                    if (item.getItemId() == R.id.action_lock) {
                        toggleOption(pItem.getKey(), 1);
                    } else if (item.getItemId() == R.id.action_global) {
                        toggleOption(pItem.getKey(), 100);
                    } else if (item.getItemId() == R.id.action_formula) {
                        toggleOption(pItem.getKey(), 10);
                    }
                    adapter.notifyAdapterDataSetChanged();
                }
            } else if (item.getItemId() == R.id.action_delete) {
                // Subclasses remove the items from their model before the rows are dropped from
                // the list and the map.
                onDeleteItems(keys);
                // Delete the selected items from the main list
                synchronized (itemMap) {
                    for (String key : keys) {
                        BasePrefItem pItem = findItem(key);
                        if (pItem != null) {
                            adapter.remove(adapter.getAdapterPosition(pItem));
                            itemMap.remove(key);
                            updateEmptyView();
                        }
                    }
                }
            } else if (item.getItemId() == R.id.action_up) {
                // Moves return early, skipping onMenuItemSelected, so the action mode stays open
                // and the user can move the same selection several times.
                moveItems(keys, -1);
                return true;
            } else if (item.getItemId() == R.id.action_down) {
                moveItems(keys, 1);
                return true;
            } else if (item.getItemId() == R.id.action_edit) {
                if (keys.length > 0) {
                    // Only the first selected key is edited, and nothing happens on an empty
                    // selection.
                    onEditItem(keys[0]);
                }
            } else if (item.getItemId() == R.id.action_play) {
                onPlayItems(keys);
            } else if (item.getItemId() == R.id.action_copy || item.getItemId() == R.id.action_cut) {
                if (!allowsCopy()) {
                    // Copy is not available here, show a dialog instead
                    PresetDialogs.showCopyDisabledDialog(getEditorActivity());
                } else {
                    // The menu is invalidated so entries that depend on the clipboard are updated
                    // after copy or cut.
                    copyToClipboard(keys, item.getItemId() == R.id.action_cut);
                    getEditorActivity().invalidateOptionsMenu();
                }
            }

            // Returning false from onMenuItemSelected keeps the action mode open after the action.
            if (onMenuItemSelected(item.getItemId(), keys)) {
                // We are done, bye bye
                mode.finish();
            }

            // true if the event was handled, false otherwise
            return true;
        }
    };

    /**
     * Add a the BasePrefItem item to the local list
     *
     * @param prefItem the new item
     */
    protected final void addItem(@NonNull BasePrefItem prefItem) {
        synchronized (itemMap) {
            registerItem(prefItem);
        }
        // Requires the view to exist: adapter is not null-checked here, unlike refreshItem or
        // clearSelections.
        adapter.add(prefItem);
        updateEmptyView();
        // Runs after the add, so the list holds at least one item and the target index is not
        // negative.
        scrollToLastItem();
    }

    /**
     * Return the search filter key. Only the properties matching the key filter will be handled
     * on changes. If this method returns null, no filter will be applied.
     *
     * @return the filter key or null if no filter should be applied
     */
    @Nullable
    protected String getSearchFilter() {
        // Null means every property change is handled.
        return null;
    }

    /**
     * Tells if this component should allow the reordering through drag & drop of its children.
     * This is default to false, but can  be overridden in the sons classes.
     *
     * @return true if the drag is enabled
     */
    protected boolean isDragEnabled() {
        return false;
    }

    /**
     * Return if this list allows the edit (single) mode.
     *
     * @param keys the selected keys
     * @return true if the edit mode is allowed, false otherwise
     */
    protected boolean canEdit(@NonNull String[] keys) {
        return false;
    }

    /**
     * If this list contains items that can play, return true if the play mode should appear in the
     * action mode menu.
     *
     * @param keys the selected items
     * @return true if play mode is allowed
     */
    protected boolean canPlay(@NonNull String[] keys) {
        return false;
    }

    /**
     * Return the string resource id to be used for the description text when this list is empty.
     *
     * @return the string resource id
     */
    @StringRes
    protected int getEmptyHintRes() {
        return R.string.list_empty_hint_generic;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called to have the fragment instantiate its user interface view.
        if (container == null) {
            // We have different layouts, and in this common code that handles all cases,
            // we don't want to create any views if there is no container.
            return null;
        }
        // The view is attached by the container itself, hence false.
        return inflater.inflate(R.layout.kw_preflist_recyclelist, container, false);
    }

    @Override
    public void onPause() {
        // The listener removed here is the one added in onResume(); allowsCopy() must return the same
        // value in both, or the listener stays registered.
        if (allowsCopy()) {
            ClipManager.getInstance(getEditorActivity()).removeClipChangedListener(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (allowsCopy()) {
            ClipManager.getInstance(getEditorActivity()).addClipChangedListener(this);
        }
    }

    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        TextView emptyHint = view.findViewById(R.id.empty_hint);
        emptyHint.setText(getEmptyHintRes());

        recyclerView = view.findViewById(R.id.preferences);
        LinearLayoutManager rManager = new LinearLayoutManager(getContext());
        rManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(rManager);

        SimpleDragCallback t_cb = new SimpleDragCallback(this);
        // The helper is always built, because registerItem hands it to each item; it is attached
        // to the list only when dragging is enabled.
        touchHelper = new ItemTouchHelper(t_cb);

        if (isDragEnabled()) {
            touchHelper.attachToRecyclerView(recyclerView);
        }

        // Finally, lets dress up the list with up a divider
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        int drawableId = IconUtils.INSTANCE.getAttrResId(getEditorActivity(), R.attr.kustomDivider);
        // The divider is added only when the theme attribute resolves and the drawable loads;
        // otherwise the list has no dividers.
        if (drawableId != 0) {
            Drawable divider = ContextCompat.getDrawable(getEditorActivity(), drawableId);
            if (divider != null) {
                dividerItemDecoration.setDrawable(divider);
                recyclerView.addItemDecoration(dividerItemDecoration);
            }
        }

        // The adapter and its filter are set up before reloadItems runs, which depends on both.
        adapter = new FastItemAdapter<>();
        if (!adapter.isSelectable()) {
            adapter.withSelectable(true);
        }

        adapter.withMultiSelect(true);
        adapter.getItemFilter().withFilterPredicate(itemFilter);
        adapter.withSelectionListener(this);

        recyclerView.setAdapter(adapter);

        // Load the items
        reloadItems(true);
    }

    /**
     * Return the item with the given key
     *
     * @return the item or null if not found
     */
    @Nullable
    protected final BasePrefItem findItem(@NonNull String key) {
        return itemMap.get(key);
    }

    /**
     * Return the total amount of items
     *
     * @return the total size
     */
    protected final int getItemCount() {
        return adapter.getAdapterItemCount();
    }

    /**
     * Return the items to be loaded in the list
     *
     * @return the list of items
     */
    protected abstract List<BasePrefItem> getItems();

    /**
     * Reload all the items of the list
     */
    protected final void reloadItems(boolean instantly) {
        List<BasePrefItem> items = new ArrayList<>();

        // Without a render module the list is loaded empty, which shows the empty hint.
        if (getRenderModule() != null) {
            items = getItems();
        }

        // The scrollbar position is saved before the data is replaced and restored at the end.
        int privScrollY = recyclerView.getVerticalScrollbarPosition();

        // With instantly false, animations stay off only for the swap of the data, then are
        // enabled again.
        if (!instantly) {
            // Disable animations while reloading data
            setAnimationsEnabled(false);
        }

        // Apply the filter
        adapter.getItemFilter().clear();
        adapter.getItemFilter().performFiltering("invalidate");
        // Load all the items in the list
        adapter.getItemFilter().add(items);

        if (!instantly) {
            setAnimationsEnabled(true);
        }

        // Update the local list
        synchronized (itemMap) {
            // The map is rebuilt from scratch so keys of items that no longer exist do not linger.
            itemMap.clear();
            for (BasePrefItem item : items) {
                registerItem(item);
            }
        }
        updateEmptyView();
        recyclerView.setVerticalScrollbarPosition(privScrollY);
    }

    /**
     * Regenerate the view of the other element with the same key
     *
     * @param key the item id
     */
    protected final void refreshItem(String key) {
        if (adapter != null) {
            adapter.filter(key);
        }
    }

    /**
     * Notify the adapter that its items changed
     */
    protected final void clearSelections() {
        if (adapter != null) {
            adapter.notifyAdapterDataSetChanged();
        }
    }

    protected final void deselectItem(@NonNull BasePrefItem item) {
        if (adapter != null) {
            adapter.deselect(adapter.getAdapterPosition(item));
        }
    }

    /**
     * The selected items changed callback
     *
     * @param selectedItemKeys the selected IDs
     */
    protected void onSelectionChanged(@NonNull String[] selectedItemKeys) {
    }

    /**
     * The action has been finished and some menu item id has been selected
     *
     * @param menuId       the item id
     * @param selectedKeys the selected IDs
     * @return true if we are done, false in case we want to keep the action mode alive
     */
    protected boolean onMenuItemSelected(int menuId, String[] selectedKeys) {
        return true;
    }

    /**
     * The edit button has been selected for an item
     */
    protected void onEditItem(String key) {
    }

    /**
     * Populate the action menu.
     *
     * @param menuBuilder the menuBuilder
     */
    protected void populateActionMenu(MenuBuilder menuBuilder) {
    }

    /**
     * Configure the action menu
     *
     * @param item         the menu
     * @param selectedKeys the selected IDs
     */
    protected void onConfigureMenu(Menu item, String[] selectedKeys) {
    }

    /**
     * If this list contains move-able items, return true if the move up and down mode should
     * appears in the action mode menu.
     *
     * @param keys     the selected items
     * @param position if it is -1 we are asking if the items can be moved up, if it is 1 if they can be moved down
     * @return true if move mode is allowed
     */
    protected boolean canMove(@NonNull String[] keys, int position) {
        return false;
    }

    /**
     * Move the selected items to a new position
     *
     * @param keys     the selected IDs
     * @param position the position to set
     */
    protected void onMoveItems(@NonNull String[] keys, int position) {
    }

    /**
     * Tells if internal Clipboard is enabled. Default is TRUE
     *
     * @return true if the internal clipboard should be enabled
     */
    protected boolean allowsCopy() {
        return true;
    }

    /**
     * Tells if the DELETE action should be enabled for this list. Default is FALSE
     *
     * @return true if the DELETE action should be enabled
     */
    protected boolean allowsDelete() {
        return false;
    }

    /**
     * Tells if the GLOBAL action should be enabled for this list. Default is TRUE
     *
     * @return true if the GLOBAL action should be enabled
     */
    protected boolean allowsGlobal() {
        return true;
    }

    @Override
    public boolean allowsGlobals() {
        return allowsGlobal();
    }

    /**
     * Tells if the FORMULA action should be enabled for this list. Default is TRUE
     *
     * @return true if the FORMULA action should be enabled
     */
    protected boolean allowsFormula() {
        return true;
    }

    /**
     * Tells if the LOCK action should be enabled for this list. Default is TRUE
     *
     * @return true if the LOCK action should be enabled
     */
    protected boolean allowsLock() {
        return true;
    }

    /**
     * Tells if the CUT action should be enabled for this list. Default is FALSE
     *
     * @return true if the CUT action should be enabled
     */
    protected boolean allowsCut() {
        return false;
    }

    /**
     * The play button has been selected
     *
     * @param keys Selected keys
     */
    protected void onPlayItems(@NonNull String[] keys) {
    }

    /**
     * The delete button has been selected
     *
     * @param keys Selected keys
     */
    protected void onDeleteItems(String[] keys) {
    }

    @Override
    @CallSuper
    protected void onPresetStateChanged(@NonNull EditorPresetState presetState) {
        super.onPresetStateChanged(presetState);
        // Reloaded after the base class has applied the new state, so the items reflect it.
        reloadItems(true);
    }

    /**
     * Called when the internal device clipboard has changed.
     */
    @Override
    public void onPrimaryClipChanged() {
        // The options menu is rebuilt whenever the device clipboard changes.
        getEditorActivity().invalidateOptionsMenu();
    }

    protected void copyToClipboard(String[] keys, boolean cut) {
        try {
            ClipManager.getInstance(getEditorActivity()).copyProperties(getRenderModule(), keys);
        } catch (ClipManager.ClipException e) {
            KLog.d(logTag, "Unable to create ClipBoard", e);
            IntentHelper.showError(getActivity(), e);
        } finally {
            IntentHelper.showSnackbarRes(getActivity(), R.string.action_copied);
        }
    }

    @Override
    public final void onSelectionChanged(BasePrefItem item, boolean selected) {
        // The arguments are ignored; the full selected key set is recomputed on every change.
        onSelectionChanged(collectSelectedKeys());
    }

    /**
     * An item is being moved from a position to another
     */
    @Override
    public boolean itemTouchOnMove(int fromPosition, int toPosition) {
        // Positions are swapped as the drag goes on; subclasses hear about it only once the move
        // ends, through onItemMoved.
        adapter.move(fromPosition, toPosition);
        return true;
    }

    /**
     * An item has been moved
     */
    @Override
    public void itemTouchDropped(int fromPosition, int toPosition) {
        onItemMoved(fromPosition, toPosition);
    }

    protected void onItemMoved(int fromPosition, int toPosition) {

    }

    /**
     * Select an item
     *
     * @param prefView the view that wants to select the item
     * @param select   true if to set as select, false if to unselect
     */
    @Override
    public void onPreferenceChecked(BasePreference prefView, boolean select) {
        BasePrefItem item = (BasePrefItem) prefView.getTag(R.id.fastadapter_item);
        if (select) {
            adapter.select(adapter.getAdapterPosition(item));
        } else {
            adapter.deselect(adapter.getAdapterPosition(item));
        }
        // The action mode starts with the first selected item and finishes when the last one is
        // deselected; invalidate reruns onPrepareActionMode so the menu follows the current
        // selection.
        if (actionMode != null && adapter.getSelections().size() == 0) {
            // If the selections are zero, close the action mode
            actionMode.finish();
        } else if (adapter.getSelections().size() > 0) {
            // Start the CAB using the ActionMode.Callback defined above
            if (actionMode == null) {
                // Kept in the field so later selections reuse the same action mode instead of
                // starting another.
                actionMode = getEditorActivity().startSupportActionMode(actionModeCallback);
            }
            // We just reselect to update the menu
            actionMode.invalidate();
        }
        adapter.notifyAdapterDataSetChanged();
    }

    protected final void scrollToLastItem() {
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void onPreferenceClicked(BasePreference prefView) {
        // If there is an action mode, just stop it
        if (actionMode != null) {
            // Finishing the action mode ends the selection; the field is also nulled here so a
            // later selection starts a fresh action mode.
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * The preset property value has changed
     *
     * @param key the property key
     */
    protected void onValueChanged(@NonNull String key) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After teardown adapter and recyclerView are null; only the methods that check for null
        // stay usable.
        if (adapter != null) {
            adapter.clear();
        }
        itemMap.clear();
        actionMode = null;
        adapter = null;
        recyclerView = null;
        touchHelper = null;
    }

    @Override
    public final void onPreferenceChanged(RenderModule module, String property) {
        // Only changes to this fragment's own module are handled; with no search filter every
        // property passes.
        if (getRenderModule() != null && getRenderModule().equals(module)) {
            // If we have a filter and this property is not included, we skip the apply
            if (getSearchFilter() == null || StringUtils.startsWith(property, getSearchFilter())) {
                // Subclasses are told about the change even when no list item has this key.
                onValueChanged(property);
                BasePrefItem item = findItem(property);
                if (item != null && adapter != null) {
                    // Only the matching row is notified, and it is rebuilt only when the item asks
                    // for a refresh.
                    adapter.notifyAdapterItemChanged(adapter.getAdapterPosition(item), "value_changed");
                    if (item.isRefreshRequired()) {
                        refreshItem(property);
                    }
                }
            }
        }
    }
}
