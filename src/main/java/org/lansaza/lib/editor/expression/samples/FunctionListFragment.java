/*
 * Shows the available sample sections as a staggered grid and opens a chosen section's details in
 * the parent EditorFragment. SampleSectionLoadTask gathers the favourites, optional BBCode, each
 * documented function and each plugin content provider off the main thread. It then hands the
 * array to the adapter and swaps the progress view for the grid. A click on a section whose
 * function needs a permission not yet granted requests that permission instead.
 * onRequestPermissionsResult then finds the function tied to each answered permission, reports the
 * result and opens that function's details.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fathzer.soft.javaluator.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.BaseFragment;
import org.lansaza.lib.editor.expression.EditorFragment;
import org.lansaza.lib.parser.ExpressionEvaluator;
import org.lansaza.lib.parser.functions.DocumentedFunction;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.utils.PackageHelper;
import org.lansaza.lib.utils.PermissionUtils;
import org.lansaza.lib.utils.ScreenUtils;

public class FunctionListFragment extends BaseFragment implements SampleSectionAdapter.Callbacks {
    private static final String logTag = KLog.makeLogTag(FunctionListFragment.class);

    private RecyclerView recyclerView;
    private View progressView;
    private SampleSectionAdapter adapter;

    /**
     * The flag decides whether the BBCode section is included; loadSections reads it back from the
     * arguments, defaulting to false.
     */
    public static FunctionListFragment newInstance(boolean showBBCodes) {
        FunctionListFragment fragment = new FunctionListFragment();
        Bundle args = new Bundle();
        args.putBoolean("bbcode", showBBCodes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.kw_fragment_recycler_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        int minWidth = ScreenUtils.getScreenDpiWidth(getEditorActivity());
        // One column per 160 units of the width getScreenDpiWidth reports, by integer division.
        // For example, 360 gives 2 columns and 600 gives 3.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(minWidth / 160, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ((ViewGroup.MarginLayoutParams)recyclerView.getLayoutParams()).setMargins(0, 0, 0, 0);

        progressView = view.findViewById(R.id.progress);
        progressView.setVisibility(View.VISIBLE);

        recyclerView.setVisibility(View.INVISIBLE);
        recyclerView.setHasFixedSize(true);

        // The adapter outlives view re-creation, so a rebuilt view reattaches the existing one.
        if (adapter == null) {
            adapter = new SampleSectionAdapter(getEditorActivity());
            adapter.setCallbacks(this);
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        // Load sample sections async
        new SampleSectionLoadTask().execute();
        return view;
    }

    @Override
    public void onSampleSectionClick(SampleSection section) {
        // Only function Uris can carry a permission, so favourites, BBCode and plugin sections
        // always open directly.
        Permission permission = SampleEntry.getPermission(getEditorActivity(), section.getUri());
        if (permission != null && !permission.check(getEditorActivity())) {
            // A permission served by an external plugin also shows the plugin dialog; the request
            // below runs in both cases.
            if (permission.shouldUseExternalPlugin()) {
                PermissionUtils.showPluginDialog(getEditorActivity(), permission);
            }
            // The answer arrives in onRequestPermissionsResult, which opens the details itself.
            permission.request(this, permission.getRequestId());
        } else {
            if (getParentFragment() instanceof EditorFragment) {
                EditorFragment editorFragment = (EditorFragment)getParentFragment();
                editorFragment.showDetails(section.getUri());
            } else {
                KLog.w(logTag, "Parent fragment is not an EditorFragment");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each answered permission is matched against every documented function's Permission. The
        // first function that claims it is handled, and break ends the search for that permission.
        Map<String, Function> functions = ExpressionEvaluator.getFunctions();
        for (int i = 0; i < grantResults.length && i <= permissions.length; i++) {
            for (Function function : functions.values()) {
                if (function instanceof DocumentedFunction) {
                    DocumentedFunction df = (DocumentedFunction) function;
                    Permission permission = df.getPermission();
                    if (permission != null && permission.hasAndroidPermission(permissions[i])) {
                        if (getParentFragment() instanceof EditorFragment) {
                            // The validation dialog gets the result before the details open, and
                            // this happens whether the permission was granted or denied.
                            getEditorActivity().getValidationDialog().onValidationResult(requestCode, grantResults[i], permissions[i]);

                            // A section is built here only to derive the function's Uri.
                            FunctionSampleSection section = new FunctionSampleSection(getEditorActivity(), df);
                            EditorFragment editorFragment = (EditorFragment)getParentFragment();
                            editorFragment.showDetails(section.getUri());
                        }
                        break;
                    }
                }
            }
        }
    }

    private class SampleSectionLoadTask extends AsyncTask<Void, Void, SampleSection[]> {
        @Override
        protected SampleSection[] doInBackground(Void... params) {
            return loadSections();
        }

        @Override
        protected void onPostExecute(SampleSection[] sections) {
            showSections(sections);
        }

        /**
         * Sections are added favourites first, then BBCode if requested, then functions in the
         * map's iteration order, then plugins.
         */
        protected SampleSection[] loadSections() {
            List<SampleSection> list = new ArrayList<>();

            list.add(new FavesSampleSection(getEditorActivity()));

            if (getArguments().getBoolean("bbcode", false)) {
                list.add(new BBCodeSampleSection(getEditorActivity()));
            }

            Map<String, Function> functions = ExpressionEvaluator.getFunctions();
            for (Function function : functions.values()) {
                // Only DocumentedFunction instances become sections, since only they supply the
                // description, icon and examples a section shows.
                if (function instanceof DocumentedFunction) {
                    list.add(new FunctionSampleSection(getEditorActivity(), (DocumentedFunction) function));
                }
            }

            PackageManager packageManager = getEditorActivity().getPackageManager();
            // Plugins are found as content providers that handle this action. A match needs a
            // non-null authority, which becomes the last segment of the section's Uri.
            Intent intent = new Intent("org.lansaza.provider.SAMPLES");
            try {
                List<ResolveInfo> resolvers = packageManager.queryIntentContentProviders(intent, 0);
                if (resolvers != null) {
                    for (ResolveInfo info : resolvers) {
                        if (info.providerInfo != null && info.providerInfo.authority != null) {
                            String packageName = info.providerInfo.packageName;
                            // Name and description are read from the plugin package's own string
                            // resources by key.
                            String pluginName = PackageHelper.getPackageString(getEditorActivity(), packageName, "app_name");
                            String pluginDescription = PackageHelper.getPackageString(getEditorActivity(), packageName, "samples_desc");
                            list.add(new PluginSampleSection(getEditorActivity(), pluginName, pluginDescription, packageName, info.providerInfo.authority));
                        }
                    }
                }
            } catch (Exception ignored) {
            }

            return list.toArray(new SampleSection[list.size()]);
        }

        protected void showSections(SampleSection[] sections) {
            adapter.setSections(sections);
            setContentVisible(true);
        }

    }

    /**
     * The grid and the progress view are always set opposite to each other.
     */
    private void setContentVisible(boolean visible) {
        recyclerView.setVisibility(visible ?  View.VISIBLE : View.GONE);
        progressView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

}
