/*
 * Lists the font icon sets found in "icons" folders as a grid and stores the chosen set's font
 * file as the dialog value. onCreateView shows a progress view and starts FontIconSetLoaderTask.
 * In the background, the task scans each SD folder authority and then the editor's file manager
 * for .ttf and .otf files, and builds a FontIconSet from each font and its companion JSON file.
 * onPostExecute then hands the sets to the adapter on the UI thread. filesByName is filled by the
 * task and read by onIconSetSelected to map the picked set back to its font file.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedList;

import org.lansaza.lib.KConfig;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KFileManager;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.icons.FontIconSet;
import org.lansaza.lib.utils.ScreenUtils;

public class FontIconSetPickerFragment extends BaseDialogFragment
        implements FontIconSetPickerAdapter.FontIconSetPickerCallbacks {

    private static final String TAG = KLog.makeLogTag(FontIconSetPickerFragment.class);

    private RecyclerView recyclerView;

    private FontIconSetPickerAdapter adapter;

    /**
     * Maps a set name (the font file name without its extension) to its font file. The background
     * task writes it and selection reads it.
     */
    private final HashMap<String, KFile> filesByName = new HashMap<>();

    private View progressView;

    /**
     * Holds the list the adapter shows. It changes only in showResults, on the UI thread.
     */
    private final LinkedList<FontIconSet> iconSets = new LinkedList<>();

    static String getLogTag() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kw_fragment_recycler_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // The column count is the ScreenUtils.getScreenDpiWidth value divided by 240, with a floor
        // of 2. For example, 1000 gives 4 columns, and 400 gives 1, which is raised to 2.
        GridLayoutManager layoutManager = new GridLayoutManager(getEditorActivity(),
                Math.max(2, ScreenUtils.getScreenDpiWidth(getActivity()) / 240));
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        progressView = view.findViewById(R.id.progress);
        // The list stays hidden behind the progress view until showResults calls
        // showContent(true).
        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);

        recyclerView.setHasFixedSize(true);
        // The adapter is created only once, so a recreated view reuses it and its callbacks.
        if (adapter == null) {
            adapter = new FontIconSetPickerAdapter();
            adapter.setCallbacks(this);
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        // A new loader runs on every view creation and rebuilds filesByName from scratch.
        new FontIconSetLoaderTask().execute();
        return view;
    }

    @Override
    public void onIconSetSelected(FontIconSet iconSet) {
        // If the name is not found, no value is set, but the dialog is still dismissed.
        KFile file = filesByName.get(iconSet.getName());
        if (file != null) {

            setValue(file.toRelative().toUriString());
        }
        dismiss();
    }

    @Nullable
    @Override
    protected String getHelpUri() {
        return "http://docs.example/help/fonticons";
    }

    private void showContent(boolean show) {
        recyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.setVisibility(show ? View.GONE : View.VISIBLE);

    }

    @SuppressLint("StaticFieldLeak")
    private class FontIconSetLoaderTask extends AsyncTask<Void, Void, Void> {
        /**
         * Matches case-insensitively, so "Icons.TTF" is accepted, and it rejects null names.
         */
        private KFile.NameFilter fontFileFilter = (name) ->
                name != null && (name.toLowerCase().endsWith(".ttf")
                        || name.toLowerCase().endsWith(".otf"));

        /**
         * Sets are collected here off the UI thread and copied into iconSets only in showResults.
         */
        private final LinkedList<FontIconSet> loadedSets = new LinkedList<>();

        @Override
        protected Void doInBackground(Void... params) {
            filesByName.clear();

            KConfig config = KConfig.getInstance(getEditorActivity());
            // SD authorities are scanned before the file manager's archive. Because the first set
            // loaded under a name wins, an SD set hides an archive set with the same name.
            for (String auth : config.getSDFolderAuthorities()) {
                KFileManager fs = new KFileManager(getEditorActivity(), auth, "");
                KFile folder = new KFile.Builder().withAuthority(auth).appendPath("icons").build();
                addIconSets(fs, folder.list(getEditorActivity(), fontFileFilter));
            }

            KFileManager fm = getKContext().getFileManager();
            KFile folder = new KFile.Builder().withAuthority(fm.getAuthority()).withArchive(fm.getArchivePath()).appendPath("icons").build();
            addIconSets(fm, folder.list(getEditorActivity(), fontFileFilter));
            return null;
        }

        private void addIconSets(KFileManager fs, KFile[] files) {
            for (KFile file : files) {
                // Strips only the last extension, so "weather.icons.ttf" becomes the set name
                // "weather.icons".
                String setName = file.getName().replaceAll("\\.[^\\.]*$", "");
                // Skips names that are already loaded.
                if (!filesByName.containsKey(setName)) {
                    KFile jsonFile = FontIconSet.getJsonSetFile(file.toUriString());
                    // If loading fails, the error is logged and the name is not registered, so a
                    // later font with the same name can still be tried.
                    try {
                        FontIconSet iconSet = FontIconSet.createFromFile(fs.getFile(jsonFile), fs.getFile(file));
                        loadedSets.add(iconSet);
                        filesByName.put(setName, file);
                    } catch (Exception e) {
                        KLog.e(getLogTag(), "Unable to create iconset", e);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            showResults(result);
        }

        /**
         * Runs on the UI thread through onPostExecute. The Void result is always null and is not
         * used.
         */
        protected void showResults(Void result) {
            iconSets.clear();
            iconSets.addAll(loadedSets);
            adapter.setEntries(iconSets);
            showContent(true);
        }
    }
}
