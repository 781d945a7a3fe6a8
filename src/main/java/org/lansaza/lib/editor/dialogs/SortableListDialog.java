/*
 * Base for editor dialogs that show a list of comparable items in a RecyclerView, with an optional
 * search field and a sort chooser in the menu. Subclasses supply the layout manager, a dialog ID
 * and the items. setItems or setAdapterInternal then replaces the progress indicator with the list
 * after sorting it with the last chosen option. The chosen sort index and the scroll offset are
 * kept in EditorPrefs under keys that include the dialog ID, while the layout manager's state goes
 * through the saved instance bundle. Search text flows from the SearchView through
 * applySearchQuery into the adapter, and onSortChosen resets it to the default before re-sorting.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.listeners.h_2;
import com.mikepenz.fastadapter.listeners.k_2;
import com.mikepenz.fastadapter.m_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.EditorPrefs;
import org.lansaza.lib.KLog;
import org.lansaza.lib.editor.BackInterceptor;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.MenuBuilder;

@SuppressWarnings("unchecked")
public abstract class SortableListDialog<Item extends m_2 & Comparable> extends BaseEditorDialog
        implements h_2<Item>, SearchView.m_2, SearchView.l_2, View.OnClickListener,
        k_2<Item>, BackInterceptor {

    private final static String LOG_TAG = KLog.tagFor(SortableListDialog.class);

    /**
     * Positions in this list are what KEY_LAST_SORT stores, so reordering the options in
     * addSortOptions changes which option a saved index selects.
     */
    private final LinkedList<SortOption<Item>> sortOptions = new LinkedList<>();

    private MenuItem searchItem;
    private b8.b_2<Item> adapter;
    private String searchQuery;
    private RecyclerView recyclerView;
    private Menu menu;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Kept in a field because the state can arrive before the layout manager exists; it is applied
     * again once both are present.
     */
    private Parcelable listState;
    private View progressView;
    private TextView emptyView;

    /**
     * Bundle key, unlike the two keys below, which buildPrefKey turns into preference keys.
     */
    private static final String KEY_LIST_STATE = "list_state";
    private static final String KEY_LAST_SORT = "last_sort";
    private static final String KEY_LAST_OFFSET = "last_offset";

    @Override
    public void q1(Bundle savedInstanceState) {
        super.q1(savedInstanceState);
        O2(true);

        // Cleared before refilling so that a repeated call does not add each option twice.
        sortOptions.clear();
        addSortOptions(sortOptions);
    }

    @Override
    public void M1(@NonNull Bundle outState) {
        super.M1(outState);
        if (layoutManager != null) {
            listState = layoutManager.onSaveInstanceState();
            outState.putParcelable(KEY_LIST_STATE, listState);
        }
    }

    @Override
    public void Q1(@Nullable Bundle savedInstanceState) {
        super.Q1(savedInstanceState);

        if (savedInstanceState !=null) {
            listState = savedInstanceState.getParcelable(KEY_LIST_STATE);
            // If the layout manager does not exist yet, the state waits in listState until both
            // are present.
            if (layoutManager != null) {
                layoutManager.onRestoreInstanceState(listState);
            }
        }
    }

    @Override
    public void t1(Menu menu, MenuInflater inflater) {
        // Kept for the menu calls in D and onClick, which act on the items other than search.
        this.menu = menu;
        super.t1(menu,inflater);

        MenuBuilder menuBuilder = new MenuBuilder(getEditorActivity(), menu);

        if (isSearchEnabled()) {
            menuBuilder.addIconItem(
                    AppResources.IdRes.action_search,
                    AppResources.StringIds.action_search,
                    CommunityMaterial.a_2.cmd_magnify);

            searchItem = menu.findItem(AppResources.IdRes.action_search);
            // A new SearchView is attached each time the menu is built, with this dialog as its
            // query, search-click and close listener.
            searchItem.setActionView(new SearchView(getEditorActivity()));

            SearchView searchView = (SearchView)searchItem.getActionView();
            searchView.setOnQueryTextListener(this);
            searchView.setOnSearchClickListener(this);
            searchView.setOnCloseListener(this);
        }
        if (isSortEnabled()) {
            menuBuilder.addIconItem(
                    AppResources.IdRes.action_sort,
                    AppResources.StringIds.action_sort,
                    CommunityMaterial.a_2.cmd_sort);
        }
    }

    @Override
    public boolean D() {
        // Passes true here, while onClick passes false for the same items when the search view is
        // opened.
        MenuBuilder.setShowAsActionExcept(menu, AppResources.IdRes.action_search, true);
        return false;
    }

    @Override
    public boolean E1(MenuItem item) {
        int i = item.getItemId();
        if (i == AppResources.IdRes.action_sort) {
            // The chooser is preselected with the saved index and hands the chosen option to
            // onSortChosen.
            new MaterialDialog.Builder(getEditorActivity())
                    .i1(AppResources.StringIds.action_sort)
                    .E0(AppResources.StringIds.action_cancel)
                    .e0(getSortLabels())
                    .h0(getLastSortIndex(), this::onSortChosen)
                    .d1();
            return true;
        }
        return super.E1(item);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == AppResources.IdRes.action_search) {
            MenuBuilder.setShowAsActionExcept(menu, AppResources.IdRes.action_search, false);
        }
    }

    @Override
    public void L1() {
        super.L1();
        if (listState!=null && layoutManager!= null) {
            layoutManager.onRestoreInstanceState(listState);
        }
    }

    @Override
    protected void onDialogClose() {
        saveScrollOffset();
        super.onDialogClose();
    }

    @SuppressLint("InflateParams")
    @Override
    public final View u1(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is created, and the list fields stay null.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(AppResources.LayoutIds.kw_fragment_recycler_list, container, false);

        emptyView = view.findViewById(AppResources.IdRes.text);
        emptyView.setText(getEmptyMessageRes());

        recyclerView = view.findViewById(AppResources.IdRes.list);
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        progressView = view.findViewById(AppResources.IdRes.progress);
        // Progress stays visible and the list stays hidden until setAdapterInternal supplies the
        // data.
        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);

        // Subclass hook, called after the views and the layout manager exist and before the view
        // is returned.
        onListCreated();

        return view;
    }

    @NonNull
    protected abstract RecyclerView.LayoutManager createLayoutManager();
    protected abstract boolean isSearchEnabled();
    protected abstract String getDialogId();

    protected void onListCreated() {
    }

    protected boolean isSortEnabled() {
        return false;
    }

    protected void addSortOptions(LinkedList<SortOption<Item>> options) {
        // The default options use each item's Comparable order, that order reversed, or a random
        // shuffle; their positions 0, 1 and 2 are the indices that get stored.
        options.add(new SortOption<Item>(G0(AppResources.StringIds.sort_alpha)) {
            @Override
            protected void sort(List<Item> list) {
                Collections.sort(list);
            }
        });
        options.add(new SortOption<Item>(G0(AppResources.StringIds.sort_alphar)) {
            @Override
            protected void sort(List<Item> list) {
                Collections.sort(list);
                Collections.reverse(list);
            }
        });
        options.add(new SortOption<Item>(G0(AppResources.StringIds.sort_random)) {
            @Override
            protected void sort(List<Item> list) {
                Collections.shuffle(list);
            }
        });
    }

    private int getLastSortIndex() {
        // The stored string is parsed with 0 as the fallback and clamped to the option range, so
        // with the three default options a stored 5 gives 2.
        return MathUtils.clampInt(0, sortOptions.size() - 1, MathUtils.parseInt(getPref(KEY_LAST_SORT, "0"),0));
    }

    private String buildPrefKey(String key) {
        // A dialog ID of presets with key last_sort yields list_dialog_presets_last_sort, so each
        // dialog keeps its own values.
        return String.format("list_dialog_%s_%s", getDialogId(), key);
    }

    protected final String getPref(String key, String defValue) {
        return EditorPrefs.getInstance(a0()).getString(buildPrefKey(key), defValue);
    }

    protected final void savePref(String key, String value) {
        EditorPrefs.getInstance(a0()).putString(buildPrefKey(key), value);
    }

    @NonNull
    private String[] getSortLabels() {
        List<String> labels = new ArrayList<>();
        for (SortOption<Item> sortOption : sortOptions) {
            labels.add(sortOption.getLabel());
        }
        return labels.toArray(new String[labels.size()]);
    }

    private boolean onSortChosen(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // The index is stored as text because the preferences hold strings; getLastSortIndex
        // parses it back.
        savePref(KEY_LAST_SORT, Integer.toString(which));
        // The search query returns to the default before the adapter's items are sorted in place
        // and handed back to the adapter.
        applySearchQuery(getDefaultSearchQuery());
        List<Item> items = adapter.J1();
        sortOptions.get(which).sort(items);
        adapter.U1(items);
        recyclerView.getLayoutManager().W1(0);
        return true;
    }

    private void restoreScrollOffset() {
        int offset = MathUtils.parseInt(getPref(KEY_LAST_OFFSET, "0"), 0);
        // Skipped while the list view does not exist; the stored offset is left unchanged.
        if (recyclerView!=null) {
            recyclerView.getLayoutManager().W1(offset);
        }
    }

    private void saveScrollOffset() {
        int offset = 0;
        // Only a LinearLayoutManager provides an offset; any other layout manager logs a warning,
        // and 0 is stored.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            offset = ((LinearLayoutManager)recyclerView.getLayoutManager()).y2();
        } else {
            KLog.warn(LOG_TAG, "Unable to get offset from layout manager: " + recyclerView.getLayoutManager() );
        }
        savePref(KEY_LAST_OFFSET, Integer.toString(offset));
    }

    @StringRes
    protected int getEmptyMessageRes() {
        return AppResources.StringIds.load_preset_search_empty;
    }

    protected final void updateEmptyState() {
        // Exactly one of the list and the empty message is visible, decided by the same adapter
        // value compared with zero.
        recyclerView.setVisibility(adapter.I1() > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(adapter.I1() <= 0 ? View.VISIBLE : View.GONE);
    }

    protected final void removeItem(Item item) {
        // Without an adapter the call does nothing.
        if (adapter != null) {
            List<Item> items = adapter.J1();
            items.remove(item);
            adapter.U1(items);
        }
    }

    protected final void setAdapterInternal(@NonNull b8.b_2<Item> adapter) {
        // Returns before touching any view when P0() gives null, and the previous adapter stays in
        // place.
        if (P0() == null) return;
        progressView.setVisibility(View.GONE);
        // Items are sorted with the saved option before the adapter is attached, and the saved
        // offset is restored in the same pass.
        sortOptions.get(getLastSortIndex()).sort(adapter.J1());
        restoreScrollOffset();
        this.adapter = adapter;
        this.adapter.n1(this);
        this.adapter.p1(this);
        recyclerView.setAdapter(this.adapter);
        updateEmptyState();
    }

    protected final void refreshAdapter() {
        if (adapter!=null) {
            adapter.U1(adapter.J1());
        }
    }

    protected final void setItems(List<Item> items) {
        // Each call builds a new adapter, which replaces the previous one.
        b8.b_2<Item> adapter = new b8.b_2<>();
        adapter.D1(items);
        setAdapterInternal(adapter);
    }

    @Nullable
    protected final b8.b_2<Item> getAdapter() {
        return adapter;
    }

    protected final String getSearchQuery() {
        return searchQuery;
    }

    protected String getDefaultSearchQuery() {
        return null;
    }

    protected final void applySearchQuery(@Nullable String query) {
        if (StringUtils.H0(query)) {
            query = getDefaultSearchQuery();
        }
        if (! StringUtils.R(searchQuery, query)) {
            // searchQuery and the adapter change in the same step; when there is no adapter, only
            // the field changes.
            searchQuery = query;
            if (adapter != null) {
                adapter.G1(query);
            }
        }
    }

    @Override
    public boolean h(String query) {
        // Sends the query through applySearchQuery and returns false; the override below does the
        // same.
        applySearchQuery(query);
        return false;
    }

    @Override
    public boolean e(String query) {
        applySearchQuery(query);
        return false;
    }

    // A back press first clears an active search, otherwise it stores the scroll offset and lets the dialog close
    @Override
    public boolean onBackPressed() {
        if (!StringUtils.R(getSearchQuery(), getDefaultSearchQuery())) {
            applySearchQuery(getDefaultSearchQuery());

            // The SearchView is collapsed, emptied without submitting and iconified so that it
            // matches the reset query, and returning true consumes the back press.
            if (searchItem!=null) {
                searchItem.collapseActionView();
                ((SearchView)searchItem.getActionView()).setQuery("",false);
                ((SearchView)searchItem.getActionView()).setIconified(true);
            }
            return true;
        } else {
            saveScrollOffset();
            return false;
        }
    }

    /**
     * Each option pairs a label for the chooser with an in-place sort of the adapter's item list.
     */
    protected static abstract class SortOption<Item> {

        private final String label;

        protected SortOption(String label) {
            this.label = label;
        }

        protected final String getLabel() {
            return label;
        }

        protected abstract void sort(List<Item> items);
    }

}
