/*
 * Shows one filtered view of the provider's preset list inside the base fragment's list.
 * updateList is the single refresh path: it waits until a view, a list and a valid provider exist,
 * then creates the adapter once with the base filter, attaches it, applies the text filter, and
 * switches between showing the list and the empty text. It runs when the view is created, when the
 * page becomes visible, when the search filter changes and when the preset list changes. The
 * adapter and its callbacks are dropped together with the view.
 */
package org.lansaza.lib.loader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.lansaza.lib.R;

/**
 * Fragment that implements a search UI through a simple RecyclerView + Adapter
 */
public class PresetListSearchFragment extends PresetListBaseFragment {

    private PresetListItemAdapter adapter;
    private String filter;
    /**
     * This value is passed to the adapter; 0 also shows the divider, and 1 selects the exported
     * empty text.
     */
    private int baseFilter;

    public static PresetListSearchFragment newInstance(int baseFilter)
    {
        PresetListSearchFragment fragment = new PresetListSearchFragment();
        Bundle args = new Bundle();
        args.putInt("base_filter", baseFilter);
        fragment.setArguments(args);
        return fragment;
    }

    public PresetListSearchFragment() {
        this.baseFilter = 0;
        this.filter = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.baseFilter = getArguments().getInt("base_filter", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Only the unfiltered variant, base filter 0, shows the divider.
        if (v != null && this.baseFilter == 0) {
            v.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // Clearing the callbacks before dropping the adapter stops it from calling into the
            // activity after the view is gone; the next updateList builds a new one.
            adapter.setPresetListCallbacks(null);
            adapter = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateList(getView());
    }

    /**
     * When preset list changed, lets update
     */
    @Override
    protected void onPresetListChanged() {
        super.onPresetListChanged();
        // updateList alone would not reload entries on an existing adapter, because entries are
        // set only when it is created; the block below pushes the new items and reapplies the
        // filter.
        updateList(getView());
        // Lets refresh the adapter data
        PresetListProvider provider = getListActivity().getPresetListProvider();
        if (adapter != null && provider != null && provider.isValid()) {
            adapter.setEntries(provider.getItems());
            adapter.notifyFilterChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateList(getView());
        }
    }

    /**
     * Called when filter change
     *
     * @param filter
     */
    protected void onSearchFilterChanged(String filter) {
        this.filter = filter;
        updateList(getView());
    }

    /**
     * Updates the list
     *
     * @param view
     */
    private void updateList(View view) {
        // Calls made before the view exists, or while the provider is not yet valid, do nothing
        // and leave the progress indicator showing until a later call.
        if (view == null || getList() == null) {
            return;
        }
        PresetListProvider provider = getListActivity().getPresetListProvider();
        if (provider == null || !provider.isValid()) {
            return;
        }

        view.findViewById(R.id.progress).setVisibility(View.INVISIBLE);

        // Create adapter first time needed
        if (adapter == null) {
            adapter = new PresetListItemAdapter(getListActivity(), baseFilter);
            adapter.setPresetListCallbacks(getListActivity());
            adapter.setEntries(provider.getItems());
        }

        // Set the adapter to a new list only first time
        if (getList().getAdapter() == null) {
            getList().setAdapter(adapter);
        }

        adapter.setItemFilter(filter);

        // The empty state follows the count after filtering; for example, a query that matches
        // nothing shows the empty text.
        setVisible(adapter.getItemCount() > 0);
    }

    /**
     * Override so we can set a matching empty text when no items are found
     *
     * @param visible
     */
    @Override
    protected void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!visible) {
            // Only base filter 1 gets the exported text; every other value, including 0 and 2,
            // gets the search text.
            if (this.baseFilter == 1) {
                setEmptyListText(R.string.load_preset_exported_empty);
            } else {
                setEmptyListText(R.string.load_preset_search_empty);
            }
        }
    }

}
