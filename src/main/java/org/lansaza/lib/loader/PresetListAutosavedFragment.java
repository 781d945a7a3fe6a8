/*
 * Lists auto-saved presets from an "autosave" folder under each SD folder authority and shows them
 * in the shared grid. The first time the fragment becomes visible, the pending background task
 * runs and collects items into its own list. On the UI thread those items replace entries, which
 * setVisible hands to the adapter or turns into the empty message. When the preset list changes, a
 * fresh task starts unless one is running, because an AsyncTask instance can execute only once.
 */
package org.lansaza.lib.loader;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

import org.lansaza.lib.KConfig;
import org.lansaza.lib.KFile;
import org.lansaza.lib.R;
import org.lansaza.lib.loader.entry.KFilePresetListItem;
import org.lansaza.lib.loader.entry.PresetListItem;

public class PresetListAutosavedFragment extends PresetListBaseFragment {

    private PresetListItemAdapter adapter;
    /**
     * Starts PENDING and is replaced by a new instance for each reload.
     */
    private AutosavedLoadTask loadTask = new AutosavedLoadTask();
    /**
     * Holds the result of the last completed load, swapped in on the UI thread by onLoadFinished.
     */
    private final LinkedList<PresetListItem> entries = new LinkedList<>();

    public static PresetListAutosavedFragment newInstance() {
        return new PresetListAutosavedFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.setPresetListCallbacks(null);
            adapter = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Built once per view lifetime; onDestroyView detaches its callbacks and drops it, so the
        // next view gets a new adapter.
        if (adapter == null) {
            adapter = new PresetListItemAdapter(getListActivity(), 3);
            adapter.setPresetListCallbacks(getListActivity());
        }
        if (getList().getAdapter() == null) {
            getList().setAdapter(adapter);
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The first visibility runs the load; later ones only reapply the state of the last
            // result.
            if (loadTask.getStatus().equals(AsyncTask.Status.PENDING)) {
                loadTask.execute();
            } else {
                setVisible(entries.size() > 0);
            }
        }
    }

    @Override
    protected void setVisible(boolean visible) {
        super.setVisible(visible);
        if (getView() != null) {
            if (visible) {
                // The adapter copies this list into its own, so later changes to entries appear
                // only after the next call here.
                adapter.setEntries(entries);
            } else {
                setEmptyListText(R.string.load_preset_autosaved_empty);
            }
        }
    }

    @Override
    protected void onPresetListChanged() {
        super.onPresetListChanged();
        // A pending or finished task is replaced by a new one and run; a task that is still
        // running is left to finish.
        if (!loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            loadTask = new AutosavedLoadTask();
            loadTask.execute();
        }
    }

    private class AutosavedLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Each task starts with its own empty list, so one reload never mixes in items from a
         * previous one.
         */
        private final LinkedList<PresetListItem> loaded = new LinkedList<>();

        @Override
        protected Void doInBackground(Void... params) {
            return loadAutosaved(params);
        }

        @Override
        protected void onPostExecute(Void results) {
            onLoadFinished(results);
        }

        protected Void loadAutosaved(Void... params) {
            for (String authority : KConfig.getInstance(getListActivity()).getSDFolderAuthorities()) {
                // Once the activity is gone, every remaining authority is skipped and the task
                // ends with what it has already collected.
                if (getListActivity() == null) {
                    continue;
                }
                KFile[] files = new KFile.Builder()
                        .withAuthority(authority)
                        .appendPath("autosave")
                        .build()
                        .list(getListActivity(), getListActivity().getPresetListProvider().getKFileNameFilter());
                for (KFile file : files) {
                    // Each file becomes an item tagged "autosave", carrying its authority and its
                    // last-modified time.
                    loaded.add(new KFilePresetListItem(
                            getListActivity(),
                            authority,
                            file,
                            "autosave",
                            true,
                            file.getSDFile().lastModified()));
                }
            }
            return null;
        }

        protected void onLoadFinished(Void result) {
            // Clearing first makes files deleted since the last load drop out of the list.
            entries.clear();
            entries.addAll(loaded);
            setVisible(entries.size() > 0);
        }
    }
}
