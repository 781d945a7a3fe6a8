package org.lansaza.lib.editor.expression.samples;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.dialogs.ProgressAsyncTask;
import org.lansaza.lib.editor.EditorFragment;
import org.lansaza.lib.editor.expression.ExpressionEditorDialog;

public class UriSamplesFragment extends EditorFragment implements SampleListAdapter.Listener {

    private static final String TAG = KLog.tagFor(UriSamplesFragment.class);
    private final UpdateFlags updateFlags = new UpdateFlags();
    private RecyclerView recyclerView;
    private View progressView;
    private TextView emptyView;
    private SampleListAdapter adapter;

    public UriSamplesFragment() {
    }

    public static UriSamplesFragment newInstance(Uri uri) {
        UriSamplesFragment fragment = new UriSamplesFragment();
        Bundle arguments = new Bundle();
        // The URI is stored as a string, and getUri parses it back.
        arguments.putString("uri", uri.toString());
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Previews render only when getParentFragment() is an ExpressionEditorDialog and are empty otherwise.
     * updateFlags goes along so onUpdate2 can match later updates against it.
     */
    @Override
    public CharSequence parseExpression(String formula) {
        if (getParentFragment() instanceof ExpressionEditorDialog) {
            return ((ExpressionEditorDialog) getParentFragment()).buildPreviewText(formula, updateFlags);
        }
        return "";
    }

    @Override
    public void onSampleClick(Sample sample, boolean replaceAll) {
        // The sample's expression is inserted with replaceAll passed through unchanged; without
        // the dialog parent the tap is only logged.
        if (getParentFragment() instanceof ExpressionEditorDialog) {
            ((ExpressionEditorDialog) getParentFragment()).insertText(sample.getExpression(), replaceAll);
        } else {
            KLog.warn(TAG, "Parent fragment is not an EditorFragment");
        }
    }

    @Override
    public void onSamplesChanged(Uri uri, Sample[] sample) {
        // Sample.saveSamples accepts only the favourites URI.
        new UriSamplesFragment.SaveSamplesTask(getEditorActivity(), AppResources.StringIds.editor_dialog_saving, uri).execute(sample);
    }

    @Override
    protected void onUpdateFlags(@NonNull UpdateFlags flags) {
        super.onUpdateFlags(flags);
        // The adapter is null before the first view is created. The intersects check skips redraws
        // for updates that no shown preview depends on.
        if (adapter != null && updateFlags.intersects(flags)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is created and no load
        // starts.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(AppResources.LayoutIds.kw_fragment_recycler_list, container, false);

        recyclerView = view.findViewById(AppResources.IdRes.list);
        LinearLayoutManager recyclerLayout = new LinearLayoutManager(getEditorActivity());
        recyclerLayout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recyclerLayout);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView
                .getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        emptyView = view.findViewById(AppResources.IdRes.text);
        progressView = view.findViewById(AppResources.IdRes.progress);
        progressView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the list's layout space until onPreExecute and onPostExecute set the
        // final state.
        recyclerView.setVisibility(View.INVISIBLE);
        recyclerView.setHasFixedSize(true);

        // specify an adapter
        if (adapter == null) {
            // The adapter is kept in a field, so a recreated view reuses it with the same URI and
            // listener.
            adapter = new SampleListAdapter(getEditorActivity(), getUri());
            adapter.setListener(this);
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        // Every view creation reloads the samples from the URI.
        new LoadSamplesTask().execute();
        return view;
    }

    public Uri getUri() {
        // Returns null if the "uri" argument was never set; newInstance always sets it.
        String uriStr = requireArguments().getString("uri");
        return (uriStr != null) ? Uri.parse(uriStr) : null;
    }

    /**
     * A static class, so it holds only the context given to its superclass and the target URI.
     */
    private static class SaveSamplesTask extends ProgressAsyncTask<Sample[], Void, Throwable> {
        private final Uri uri;

        public SaveSamplesTask(Context context, int message, Uri uri) {
            super(context, message);
            this.uri = uri;
        }

        @Override
        protected Throwable doInBackground(Sample[]... formulas) {
            try {
                Sample.saveSamples(getContext(), uri, formulas[0]);
            } catch (IOException e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Throwable e) {
            super.onPostExecute(e);
            // A null result means the save succeeded; otherwise the error is shown as a toast.
            if (e!=null) {
                KustomAppUtils.postErrorToast(getContext(), e);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadSamplesTask extends AsyncTask<Void, Void, Sample[]> {

        @Override
        protected Sample[] doInBackground(Void... params) {
            return Sample.loadSamples(getEditorActivity(), getUri());
        }

        @Override
        protected void onPostExecute(Sample[] result) {
            progressView.setVisibility(View.GONE);
            // An empty result leaves the list hidden and shows the source-specific empty message
            // instead.
            if (result.length > 0) {
                adapter.setSamples(result);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(Sample.getEmptyMessage(getEditorActivity(), getUri()));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The flags are cleared before reloading so that they reflect only the previews built
            // for the new list.
            updateFlags.clearFlags();
            progressView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
