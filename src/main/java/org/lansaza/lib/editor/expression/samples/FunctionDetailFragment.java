/*
 * Shows the sample entries behind one samples Uri as a vertical list and hands a clicked entry's
 * expression to the parent EditorFragment. onCreateView builds the views and the adapter, then
 * starts SampleEntryLoadTask, which resolves the entries off the main thread and either fills the
 * adapter or shows an empty message. The adapter calls back to render each sample through the
 * parent's parser and to report edited entries, which SampleEntrySaveTask writes back under a
 * progress dialog. updateFlags is handed to every parse and cleared before each load, and onUpdate
 * refreshes the list only when incoming flags overlap it.
 */
package org.lansaza.lib.editor.expression.samples;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.R;
import org.lansaza.lib.dialogs.ProgressAsyncTask;
import org.lansaza.lib.editor.BaseFragment;
import org.lansaza.lib.editor.expression.EditorFragment;

public class FunctionDetailFragment extends BaseFragment implements
        SampleEntryAdapter.Callbacks {
    private static final String logTag = KLog.makeLogTag(FunctionDetailFragment.class);

    /**
     * Shared by every onParseSample call and cleared at the start of each load; onUpdate compares
     * incoming change flags against it.
     */
    private final KUpdateFlags updateFlags = new KUpdateFlags();

    private RecyclerView recyclerView;
    private TextView emptyView;
    private View progressView;
    private SampleEntryAdapter adapter;

    /**
     * The Uri is stored in the arguments bundle as its string form so it survives fragment
     * re-creation; getUri parses it back and returns null if the argument is missing.
     */
    public static FunctionDetailFragment newInstance(Uri uri) {
        FunctionDetailFragment fragment = new FunctionDetailFragment();
        Bundle args = new Bundle();
        args.putString("uri", uri.toString());
        fragment.setArguments(args);
        return fragment;
    }

    public Uri getUri() {
        String uri = getArguments().getString("uri");
        return (uri == null) ? null : Uri.parse(uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Without a container the fragment has no place in the layout, so no view is built and no
        // load is started.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.kw_fragment_recycler_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getEditorActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ((ViewGroup.MarginLayoutParams)recyclerView.getLayoutParams()).setMargins(0, 0, 0, 0);

        emptyView = (TextView) view.findViewById(R.id.text);
        progressView = view.findViewById(R.id.progress);
        // Progress stays visible and the list hidden until the load task reports back.
        progressView.setVisibility(View.VISIBLE);

        recyclerView.setVisibility(View.INVISIBLE);
        recyclerView.setHasFixedSize(true);

        // The adapter outlives view re-creation, so a rebuilt view reattaches the same adapter and
        // callbacks instead of creating new ones.
        if (adapter == null) {
            adapter = new SampleEntryAdapter(getEditorActivity(), getUri());
            adapter.setCallbacks(this);
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }

        // Load sample entries async
        new SampleEntryLoadTask().execute();
        return view;
    }

    @Override
    public void onSampleEntryClick(SampleEntry entry, boolean longClick) {
        // Both short and long clicks are forwarded; the parent decides what the longClick flag
        // changes when the expression is appended.
        if (getParentFragment() instanceof EditorFragment) {
            EditorFragment fragment = (EditorFragment)getParentFragment();
            fragment.appendFunction(entry.getExpression(), longClick);
        } else {
            KLog.w(logTag, "Parent fragment is not an EditorFragment");
        }
    }

    @Override
    public CharSequence onParseSample(String format) {
        if (getParentFragment() instanceof EditorFragment) {
            EditorFragment fragment = (EditorFragment)getParentFragment();
            // The same updateFlags instance goes to every parse. Without an EditorFragment parent
            // the sample renders as empty text.
            return fragment.parseExpression(format, updateFlags);
        }
        return "";
    }

    @Override
    public void onEntriesChanged(Uri uri, SampleEntry[] entries) {
        // The entries are wrapped in a one-element two-dimensional array because execute takes
        // varargs; save then reads params[0] as the whole list.
        new SampleEntrySaveTask(getEditorActivity(), R.string.editor_dialog_saving, uri)
                .execute(new SampleEntry[][]{entries});
    }

    @Override
    protected void onUpdate(KUpdateFlags flags) {
        super.onUpdate(flags);
        if (adapter != null) {
            // A change that shares no flag with the rendered samples leaves the list untouched.
            if (updateFlags.containsAny(flags)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Static, so the task holds no implicit reference to the fragment; it keeps the target Uri
     * itself.
     */
    private static class SampleEntrySaveTask extends ProgressAsyncTask {
        private final Uri uri;

        public SampleEntrySaveTask(Context context, int dialogTitleResId, Uri uri) {
            super(context, dialogTitleResId);
            this.uri = uri;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return save((SampleEntry[][]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showError((Throwable) result);
        }

        /**
         * An IOException is returned instead of thrown so it reaches onPostExecute on the main
         * thread; null means the write succeeded. Other exceptions, such as
         * IllegalArgumentException for a non-favourites Uri, are not caught here.
         */
        protected Throwable save(SampleEntry[]... params) {
            try {
                SampleEntry.saveEntries(uri, params[0]);
                return null;
            } catch (IOException e) {
                return e;
            }
        }

        /**
         * The superclass post-execute step runs first, and only a non-null failure is then
         * reported through KEnv.sError.
         */
        protected void showError(Throwable throwable) {
            super.onPostExecute(throwable);
            if (throwable != null) {
                KEnv.sError(getContext(), throwable);
            }
        }
    }

    /**
     * Inner, non-static task: it reads the fragment's views, adapter, arguments and updateFlags,
     * so it depends on the views created in onCreateView.
     */
    @SuppressLint("StaticFieldLeak")
    private class SampleEntryLoadTask extends AsyncTask<Void, Void, SampleEntry[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing here lets the flags reflect only the samples parsed after this load.
            updateFlags.clear();
            progressView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }

        @Override
        protected SampleEntry[] doInBackground(Void... params) {
            return loadEntries();
        }

        @Override
        protected void onPostExecute(SampleEntry[] entries) {
            showEntries(entries);
        }

        protected SampleEntry[] loadEntries() {
            return SampleEntry.resolveEntries(getEditorActivity(), getUri());
        }

        protected void showEntries(SampleEntry[] entries) {
            progressView.setVisibility(View.GONE);

            // An empty result leaves the adapter untouched and shows a message chosen by the Uri.
            // For example, the favourites Uri gets the favourites-specific hint and any other Uri
            // gets the generic one.
            if (entries.length > 0) {
                adapter.setEntries(entries);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(SampleEntry.getEmptyMessage(getEditorActivity(), getUri()));
            }

        }
    }
}
