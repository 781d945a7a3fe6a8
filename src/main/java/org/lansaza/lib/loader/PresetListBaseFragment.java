/*
 * Base for the preset list tabs. It inflates a RecyclerView grid with a progress spinner and an
 * empty-text view, and keeps a weak reference to the hosting PresetListActivity. Subclasses call
 * super.onCreateView and then attach their adapter through getList(). After loading they call
 * setVisible to swap the spinner for either the list or the empty text.
 */
package org.lansaza.lib.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.lansaza.lib.KEditorConfig;
import org.lansaza.lib.R;
import org.lansaza.lib.utils.ScreenUtils;

public abstract class PresetListBaseFragment extends Fragment {

    private WeakReference<PresetListActivity> activityRef;
    private RecyclerView list;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PresetListActivity; any other context fails this cast.
        activityRef = new WeakReference<>((PresetListActivity)context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityRef = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = null;
        // With no container nothing is inflated, the method returns null and list stays unset.
        if (container != null) {
            rootView = inflater.inflate(R.layout.kw_fragment_recycler_list, container, false);
            list = (RecyclerView) rootView.findViewById(R.id.list);
            updateSpanCount();
            // Until setVisible runs, the spinner shows and the list is hidden but still takes up
            // its space.
            rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            list.setVisibility(View.INVISIBLE);
            list.setHasFixedSize(true);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (list != null) {
            list.setAdapter(null);
            list = null;
        }
    }

    protected void onPresetListChanged() {

    }

    protected void updateSpanCount() {
        // The column width is 240, or 120 with dense previews. The column count is the screen
        // width from ScreenUtils divided by it, at least 2, so 720/240 gives 3, while 360/240
        // gives 1 and is raised to 2.
        int width = KEditorConfig.getInstance(getListActivity()).hasDensePreviewList() ? 120 : 240;
        if (list != null) {
            // The current adapter is saved and set again after the layout manager is swapped.
            RecyclerView.Adapter adapter = list.getAdapter();
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(Math.max(2, ScreenUtils.getScreenDpiWidth(getActivity()) / width), StaggeredGridLayoutManager.VERTICAL);
            manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            list.setLayoutManager(manager);
            list.setAdapter(adapter);
        }
    }


    protected void setVisible(boolean visible) {
        if (getView() != null && list != null) {
            TextView empty = (TextView) getView().findViewById(R.id.text);

            // When shown, the spinner is invisible, the text gone and the list visible; when
            // empty, the spinner is gone, the text visible and the list invisible.
            getView().findViewById(R.id.progress).setVisibility(visible ? View.INVISIBLE : View.GONE);
            empty.setVisibility(visible ? View.GONE : View.VISIBLE);
            list.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected void setEmptyListText(int text) {
        if (getView() != null) {
            TextView empty = (TextView) getView().findViewById(R.id.text);
            empty.setText(text);
        }
    }


    protected PresetListActivity getListActivity() {
        PresetListActivity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }
        // Falls back to getActivity and refreshes the reference; the result can still be null
        // while the fragment is detached.
        if (activity == null) {
            activity = (PresetListActivity) getActivity();
            activityRef = new WeakReference<>(activity);
        }
        return activity;
    }

    protected  RecyclerView getList() {
        return list;

    }
}
