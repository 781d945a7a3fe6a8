/*
 * Builds the grid of sample sources shown in the expression editor and hands the tapped source to
 * the parent dialog. onCreateView sets up a staggered grid and a progress view, then starts
 * LoadAllSamplesTask. That task collects, in order, the favourites entry, an optional BBCode
 * entry, one entry per evaluator function and one entry per installed content provider that
 * answers SAMPLES_ACTION. onPostExecute then fills the adapter and swaps the progress view for the
 * list. A tap passes the entry's samples URI to ExpressionEditorDialog.showSample.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;


import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;
import org.lansaza.lib.editor.EditorActivity2;
import org.lansaza.lib.editor.EditorFragment;
import org.lansaza.lib.editor.expression.ExpressionEditorDialog;
import org.lansaza.lib.parser.ExpressionEvaluator;
import org.lansaza.lib.parser.functions.DocumentedFunction;
import org.lansaza.lib.utils.DisplayUtils;
import org.lansaza.lib.utils.PackageUtils;

public class AllSamplesFragment extends EditorFragment implements HorizontalSampleAdapter.Listener {

    private static final String TAG = KLog.tagFor(AllSamplesFragment.class);
    /**
     * Intent action used to find content providers that offer samples; each match becomes a
     * PluginSample.
     */
    private static final String SAMPLES_ACTION = "org.lansaza.provider.SAMPLES";
    private RecyclerView recyclerView;
    private HorizontalSampleAdapter adapter;
    private View progressView;

    public AllSamplesFragment() {
    }

    public static AllSamplesFragment newInstance(boolean includeBbCodes) {
        AllSamplesFragment fragment = new AllSamplesFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("bbcode", includeBbCodes);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The list and the progress view are always shown opposite each other, so exactly one of them
     * is visible.
     */
    private void setListVisible(boolean visible) {
        recyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        progressView.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A tap is forwarded only when getParentFragment() is an ExpressionEditorDialog. Otherwise it is ignored.
     */
    @Override
    public void onItemClick(SampleItem sample) {
        if (getParentFragment() instanceof ExpressionEditorDialog) {
            ((ExpressionEditorDialog) getParentFragment()).showSample(sample.getUri());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is created and no load task
        // starts.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(AppResources.LayoutIds.kw_fragment_recycler_list, container, false);

        recyclerView = view.findViewById(AppResources.IdRes.list);
        // Multiplying by DENSITY_DEFAULT and then dividing by it keeps only the whole part of the
        // density, so the column count grows with screen density. For example, 2.625 × 160 = 420,
        // and 420 / 160 = 2 columns.
        int columns = (int) (DisplayUtils.INSTANCE.getDensity(getEditorActivity()) * DisplayMetrics.DENSITY_DEFAULT) / DisplayMetrics.DENSITY_DEFAULT;
        StaggeredGridLayoutManager recyclerLayout = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recyclerLayout);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView
                .getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        progressView = view.findViewById(AppResources.IdRes.progress);
        progressView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's layout space while the progress view shows,
        // until setListVisible(true) runs.
        recyclerView.setVisibility(View.INVISIBLE);
        recyclerView.setHasFixedSize(true);

        // specify an adapter
        if (adapter == null) {
            // The adapter is kept in a field, so a recreated view reuses it and the listener is
            // set only once.
            EditorActivity2 activity = getEditorActivity();
            adapter = new HorizontalSampleAdapter(activity);
            adapter.setListener(this);
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        // Every view creation starts a fresh background load.
        new AllSamplesFragment.LoadAllSamplesTask().execute();
        return view;
    }

    private class LoadAllSamplesTask extends AsyncTask<Void, Void, SampleItem[]> {

        @Override
        protected SampleItem[] doInBackground(Void... params) {
            final List<SampleItem> samples = new ArrayList<>();
            samples.add(new FavesSample(getEditorActivity()));
            // The "bbcode" flag comes from newInstance and defaults to false when absent.
            if (requireArguments().getBoolean("bbcode", false)) {
                samples.add(new BbCodeSample(getEditorActivity()));
            }

            for (DocumentedFunction function : ExpressionEvaluator.getFunctions()) {
                samples.add(new FunctionSample(getEditorActivity(), function));
            }

            // Plugins are found by asking the package manager for content providers whose intent
            // filter matches SAMPLES_ACTION.
            final PackageManager pm = getEditorActivity().getPackageManager();
            final Intent i = new Intent(SAMPLES_ACTION);
            try {
                List<ResolveInfo> plugins = pm.queryIntentContentProviders(i, 0);
                if (plugins != null) {
                    for (ResolveInfo info : plugins) {
                        // Providers without ProviderInfo or without an authority are skipped,
                        // because the authority is what PluginSample needs to build its URI.
                        if (info.providerInfo != null && info.providerInfo.authority != null) {
                            String pkg = info.providerInfo.packageName;
                            // The name and description are read as the "app_name" and
                            // "samples_desc" string resources of the plugin's own package.
                            String name = PackageUtils.getStringResource(getEditorActivity(), pkg, "app_name");
                            String desc = PackageUtils.getStringResource(getEditorActivity(), pkg, "samples_desc");
                            samples.add(new PluginSample(
                                    getEditorActivity(), name, desc, pkg,
                                    info.providerInfo.authority));
                        }
                    }
                }
            } catch (Exception e) {
                //ignore
            }
            return samples.toArray(new SampleItem[samples.size()]);
        }

        @Override
        protected void onPostExecute(SampleItem[] result) {
            // Runs on the main thread once loading ends, replacing the adapter's items with the
            // full array.
            adapter.setItems(result);
            setListVisible(true);
        }
    }
}
