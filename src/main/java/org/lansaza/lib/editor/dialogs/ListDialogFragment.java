/*
 * Abstract base for dialog fragments that show a searchable, sortable list backed by a
 * FastItemAdapter. Subclasses supply the layout manager, a preference prefix and search support.
 * They start loading in onViewCreated and pass their data to setItems or setAdapter, which hides
 * the progress view, applies the saved sorter and attaches the adapter. Search queries go through
 * setFilter to adapter.filter. The sort menu lets the user pick a ListSorter, and its index is
 * persisted in EditorPrefs. The scroll offset is saved on back or dismiss and restored when an
 * adapter is set. Preference keys are namespaced by getPrefsPrefix, so each subclass keeps its own
 * sort and offset.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.listeners.OnLongClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.EditorPrefs;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.OnBackPressedListener;
import org.lansaza.lib.utils.MathHelper;
import org.lansaza.lib.utils.MenuBuilder;

/**
 * Item must be Comparable because the default sorters call Collections.sort on the adapter items.
 */
public abstract class ListDialogFragment<Item extends IItem & Comparable> extends BaseDialogFragment
        implements SearchView.OnCloseListener, SearchView.OnQueryTextListener, View.OnClickListener,
        OnClickListener<Item>, OnLongClickListener<Item>, OnBackPressedListener {


    private static final String TAG = KLog.makeLogTag(ListDialogFragment.class);

    private View progressView;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private RecyclerView.LayoutManager layoutManager;
    private Parcelable listState;
    private FastItemAdapter<Item> adapter;
    private MenuItem searchItem;
    private String filter;
    private Menu menu;
    /**
     * The persisted "last_sort" value is an index into this list.
     */
    private final LinkedList<ListSorter<Item>> listSorters = new LinkedList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The list is cleared before the subclass fills it, so recreating the fragment does not
        // duplicate sorters.
        listSorters.clear();
        onCreateListSorters(listSorters);
    }

    @Override
    @SuppressLint("InflateParams")
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = null;
        // Without a container, no view is inflated and null is returned. getView() then stays null
        // and setAdapter does nothing.
        if (container != null) {
            view = inflater.inflate(R.layout.kw_fragment_recycler_list, container, false);
            emptyText = (TextView) view.findViewById(R.id.text);
            emptyText.setText(getEmptyListText());
            recyclerView = (RecyclerView) view.findViewById(R.id.list);
            layoutManager = getLayoutManager();
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            progressView = view.findViewById(R.id.progress);
            progressView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            // Called only after every view field is bound, so subclasses can start loading here.
            onViewCreated();
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (layoutManager != null) {
            // The layout manager's scroll state is saved under "list_state". onViewStateRestored
            // and onResume reapply it.
            listState = layoutManager.onSaveInstanceState();
            outState.putParcelable("list_state", listState);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable("list_state");
            if (layoutManager != null) {
                layoutManager.onRestoreInstanceState(listState);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the last saved or restored list state on every resume.
        if (listState != null && layoutManager != null) {
            layoutManager.onRestoreInstanceState(listState);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept so that onClick and onClose can change how the other menu items are shown.
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
        MenuBuilder mb = new MenuBuilder(getEditorActivity(), menu);
        if (hasSearchSupport()) {
            mb.addIconItem(R.id.action_search, R.string.action_search, CommunityMaterial.Icon2.cmd_magnify);
            searchItem = menu.findItem(R.id.action_search);
            // The SearchView is created in code and routes query, open and close events back to
            // this fragment.
            searchItem.setActionView(new SearchView(getEditorActivity()));
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setOnQueryTextListener(this);
            searchView.setOnSearchClickListener(this);
            searchView.setOnCloseListener(this);
        }
        if (hasSortSupport()) {
            mb.addIconItem(R.id.action_sort, R.string.action_sort, CommunityMaterial.Icon2.cmd_sort);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == R.id.action_sort) {
            // The dialog preselects the persisted sorter. Picking one stores its index, resets the
            // filter to its default, sorts the current adapter items in place, reloads them and
            // scrolls to the top.
            new MaterialDialog.Builder(getEditorActivity())
                    .title(R.string.action_sort)
                    .negativeText(R.string.action_cancel)
                    .items(getSorterNames())
                    .itemsCallbackSingleChoice(getSortIndex(), (dialog, view, which, text) -> {
                        persistString("last_sort", Integer.toString(which));
                        setFilter(getDefaultFilter());
                        if (adapter != null) {
                            List<Item> items = adapter.getAdapterItems();
                            listSorters.get(which).sort(items);
                            adapter.set(items);
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                        return true;
                    })
                    .show();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        setFilter(s);
        // Returns false so the SearchView keeps its own handling of the query.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        setFilter(s);
        return false;
    }

    @Override
    public boolean onClose() {
        // Passes true when search closes. onClick passes false when search opens.
        MenuBuilder.setShowAsActionExcept(menu, R.id.action_search, true);
        return false;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.action_search) {
            MenuBuilder.setShowAsActionExcept(menu, R.id.action_search, false);
        }
    }

    /**
     * Back first clears an active filter, collapses the search view and consumes the press by
     * returning true. Only when the filter is already the default does it save the scroll offset
     * and return false.
     */
    @Override
    public boolean onBackPressed() {
        boolean ret = false;
        if (!StringUtils.equals(getFilter(), getDefaultFilter())) {
            setFilter(getDefaultFilter());
            if (searchItem != null) {
                searchItem.collapseActionView();
                ((SearchView) searchItem.getActionView()).setQuery("", false);
                ((SearchView) searchItem.getActionView()).setIconified(true);
            }
            ret = true;
        } else {
            saveListOffset();
        }
        return ret;
    }

    @Override
    protected void dismiss() {
        // The offset is saved before the dialog closes, so reopening it can scroll back to the
        // same place.
        saveListOffset();
        super.dismiss();
    }

    protected abstract boolean hasSearchSupport();

    protected boolean hasSortSupport() {
        return false;
    }

    protected void onViewCreated() {

    }

    @StringRes
    protected int getEmptyListText() {
        return R.string.load_preset_search_empty;
    }

    /**
     * Refreshes the view by re-setting the adapter's current item list.
     */
    protected final void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.set(adapter.getAdapterItems());
        }
    }

    /**
     * Empty queries fall back to this value. The default is null, which means no filter.
     */
    protected String getDefaultFilter() {
        return null;
    }

    /**
     * Adds the three default sorters, which are persisted as indexes 0 to 2: natural order,
     * reversed natural order and random shuffle.
     */
    protected void onCreateListSorters(LinkedList<ListSorter<Item>> dst) {
        dst.add(new ListSorter<Item>(getString(R.string.sort_alpha)) {
            @Override
            protected void sort(List<Item> items) {
                Collections.sort(items);
            }
        });
        dst.add(new ListSorter<Item>(getString(R.string.sort_alphar)) {
            @Override
            protected void sort(List<Item> items) {
                Collections.sort(items);
                Collections.reverse(items);
            }
        });
        dst.add(new ListSorter<Item>(getString(R.string.sort_random)) {
            @Override
            protected void sort(List<Item> items) {
                Collections.shuffle(items);
            }
        });
    }

    /**
     * Removes the item by equality from the adapter's list and re-sets the list. Nothing happens
     * before an adapter is set.
     */
    protected final void delete(Item item) {
        if (adapter != null) {
            List<Item> data = adapter.getAdapterItems();
            data.remove(item);
            adapter.set(data);
        }
    }

    /**
     * Wraps the items in a new adapter on each call.
     */
    protected final void setItems(List<Item> items) {
        FastItemAdapter<Item> adapter = new FastItemAdapter<>();
        adapter.add(items);
        setAdapter(adapter);
    }

    protected final void setAdapter(@NonNull FastItemAdapter<Item> adapter) {

        // Does nothing until the view exists. The persisted sorter is applied to the items before
        // the adapter is attached.
        if (getView() != null) {
            progressView.setVisibility(View.GONE);
            listSorters.get(getSortIndex()).sort(adapter.getAdapterItems());
            restoreListOffset();

            this.adapter = adapter;
            this.adapter.withOnClickListener(this);
            this.adapter.withOnLongClickListener(this);
            recyclerView.setAdapter(this.adapter);
            onAdapterSizeChanged();
        }
    }

    protected final void onAdapterSizeChanged() {
        // Shows the empty-list text instead of the list when the adapter has zero items.
        recyclerView.setVisibility(adapter.getAdapterItemCount() > 0 ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(adapter.getAdapterItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Nullable
    protected final FastItemAdapter<Item> getAdapter() {
        return adapter;
    }

    protected final void setFilter(@Nullable String filter) {
        // Null or empty input is normalized to the default, so clearing the query "ab" to ""
        // restores the default filter. The adapter is refiltered only when the value actually
        // changes.
        if (StringUtils.isEmpty(filter)) {
            filter = getDefaultFilter();
        }
        if (!StringUtils.equals(this.filter, filter)) {
            this.filter = filter;
            if (adapter != null) {
                adapter.filter(this.filter);
            }
        }
    }

    protected final String getFilter() {
        return filter;
    }

    /**
     * The value is stored under a key namespaced by getPrefsKey, so subclasses do not collide.
     */
    protected final void persistString(String key, String value) {
        EditorPrefs.getInstance(getContext()).putString(getPrefsKey(key), value);
    }

    protected final String getPersistentString(String key, String defaultValue) {
        return EditorPrefs.getInstance(getContext()).getString(getPrefsKey(key), defaultValue);
    }

    private void saveListOffset() {
        int offest = 0;
        // GridLayoutManager extends LinearLayoutManager, so grids are covered too. Any other
        // layout manager saves 0 after logging a warning. When no item is fully visible, the
        // position saved is RecyclerView.NO_POSITION (-1).
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            offest = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        } else {
            KLog.w(TAG, "Unable to get offset from layout manager: " + recyclerView.getLayoutManager());
        }
        persistString("last_offset", Integer.toString(offest));
    }

    private void restoreListOffset() {
        // A stored value that is missing or cannot be parsed gives the fallback 0 passed to
        // MathHelper.parseInt.
        int index = MathHelper.parseInt(getPersistentString("last_offset", "0"), 0);
        if (recyclerView != null) {
            recyclerView.getLayoutManager().scrollToPosition(index);
        }
    }

    private int getSortIndex() {
        // The stored index is passed to MathHelper.constrain with bounds 0 and size-1, which are
        // the valid sorter indexes. For example, 0 to 2 with the default sorters.
        return MathHelper.constrain(0, listSorters.size() - 1,
                MathHelper.parseInt(getPersistentString("last_sort", "0"), 0));
    }

    @NonNull
    protected abstract RecyclerView.LayoutManager getLayoutManager();

    protected abstract String getPrefsPrefix();

    private String getPrefsKey(String key) {
        // For example, the prefix "presets" with the key "last_sort" gives
        // "list_dialog_presets_last_sort".
        return String.format("list_dialog_%s_%s", getPrefsPrefix(), key);
    }

    @NonNull
    private String[] getSorterNames() {
        ArrayList<String> names = new ArrayList<>();
        for (ListSorter<Item> sorter : listSorters) {
            names.add(sorter.getDisplayName());
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * Pairs a display name shown in the sort dialog with an in-place sort of the adapter's item
     * list.
     */
    public static abstract class ListSorter<Item> {

        private final String name;

        protected ListSorter(String name) {
            this.name = name;
        }

        protected abstract void sort(List<Item> items);

        protected final String getDisplayName() {
            return this.name;
        }

    }

}
