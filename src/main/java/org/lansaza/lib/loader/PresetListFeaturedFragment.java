/*
 * Shows featured presets read from a JSON document at a URI given in the fragment arguments. On
 * first visibility a background task fetches the document through GSONHttpCache, downloading only
 * when a network is available. It turns each element of the "entries" array into a featured item,
 * and setVisible then hands the items to the adapter or shows the empty message. A successful load
 * also reloads FeaturedCache, while a failed one leaves a fresh task behind so the next visibility
 * retries.
 */
package org.lansaza.lib.loader;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedList;

import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.loader.entry.KFeaturedPresetListItem;
import org.lansaza.lib.loader.entry.PresetListItem;
import org.lansaza.lib.utils.GSONHelper;
import org.lansaza.lib.utils.GSONHttpCache;
import org.lansaza.lib.utils.NetworkUtils;

public class PresetListFeaturedFragment extends PresetListBaseFragment {
    private static final String logTag = KLog.makeLogTag(PresetListFeaturedFragment.class);

    static String getLogTag() {
        return logTag;
    }

    private PresetListItemAdapter adapter;
    private FeaturedLoadTask loadTask = new FeaturedLoadTask();
    private final LinkedList<PresetListItem> entries = new LinkedList<>();
    /**
     * Read from the "featured_uri" argument in onCreate; while it is empty, the fragment never
     * loads.
     */
    private String featuredUri;

    public static PresetListFeaturedFragment newInstance(String featuredUri) {
        PresetListFeaturedFragment fragment = new PresetListFeaturedFragment();
        Bundle args = new Bundle();
        args.putString("featured_uri", featuredUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            featuredUri = getArguments().getString("featured_uri");
        }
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

        if (adapter == null) {
            adapter = new PresetListItemAdapter(getListActivity(), 0);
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
        // A pending task is started with the URI; once a task has run, a later visibility only
        // shows the stored entries.
        if (isVisibleToUser && !TextUtils.isEmpty(featuredUri)) {
            if (loadTask.getStatus().equals(AsyncTask.Status.PENDING)) {
                loadTask.execute(featuredUri);
            } else {
                setVisible(true);
            }
        }
    }

    @Override
    protected void setVisible(boolean visible) {
        super.setVisible(visible);
        if (getView() != null) {
            if (visible) {
                // The adapter copies entries and refilters them against its own filters.
                adapter.setEntries(entries);
            } else {
                setEmptyListText(R.string.load_preset_featured_empty);
            }
        }
    }

    private class FeaturedLoadTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            return loadFeatured(params);
        }

        @Override
        protected void onPostExecute(Boolean results) {
            onFeaturedLoaded(results);
        }

        protected Boolean loadFeatured(String... params) {
            try {
                // params[0] is the featured URI. A missing "entries" array leaves the old entries
                // in place and still counts as success.
                JsonArray data = GSONHelper.optJsonArray(new GSONHttpCache(params[0])
                        .setAllowDownload(NetworkUtils.isNetworkAvailable(getContext()))
                        .setForceDownload(false)
                        .fetch(getContext()), "entries");
                if (data != null) {
                    // Entries are rebuilt from scratch, so the list matches the fetched document.
                    entries.clear();
                    for (int i = 0; i < data.size(); i++) {
                        JsonObject entry = data.get(i).getAsJsonObject();
                        KFeaturedPresetListItem item = new KFeaturedPresetListItem(getListActivity(), entry);
                        entries.add(item);
                    }
                }
            } catch (Exception e) {
                // Any failure while fetching or parsing returns false, and FeaturedCache is then
                // not reloaded.
                KLog.w(getLogTag(), "Unable to load featured", e);
                return false;
            }
            // Runs only after a load without exceptions and refreshes the free-package lists that
            // isProRequired reads.
            FeaturedCache.getInstance().reload(getContext());
            return true;
        }

        protected void onFeaturedLoaded(Boolean loaded) {
            setVisible(loaded);
            if (!loaded) {
                // A finished AsyncTask cannot run again, so a new PENDING one lets
                // setUserVisibleHint retry. After a success the finished task stays, and later
                // visibility only redisplays.
                loadTask = new FeaturedLoadTask();
            }
        }
    }
}
