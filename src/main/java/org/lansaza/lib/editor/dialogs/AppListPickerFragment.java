/*
 * Lists launcher apps in a flat ListView and stores the app the user taps as an intent URI string.
 * onActivityCreated starts ActivityListHelper.ListLoadTask with a MAIN/LAUNCHER intent to fill the
 * list in this fragment's view, then registers the fragment as item click listener. A click reads
 * the ResolveInfo at that position, builds a labeled intent URI from the launcher intent and that
 * entry, saves it with setValue and dismisses.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.utils.ActivityListHelper;

/**
 * Fragment to pick an Activity/Shortcut from the list of apps installed on
 * the system.
 */

public class AppListPickerFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    private static final String logTag = KLog.makeLogTag(AppListPickerFragment.class);
    /**
     * Static query shared by all instances; it also serves as the base intent of the URI built on
     * click.
     */
    private static final Intent launcherIntent =
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    /**
     * {@inheritDoc}
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null without a container; the layout is inflated unattached, hence the lint
        // suppression.
        return container == null ? null :
                inflater.inflate(R.layout.kw_fragment_list_with_progress, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new ActivityListHelper.ListLoadTask(getEditorActivity(), (ViewGroup) getView())
                .execute(launcherIntent);
        ListView listView = (ListView) getView().findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The cast relies on ListLoadTask's adapter returning ResolveInfo items.
        ResolveInfo resolveInfo = (ResolveInfo) parent.getAdapter().getItem(position);
        // A flat entry carries its own activityInfo, so the same ResolveInfo supplies both the app
        // and the activity arguments.
        setValue(ActivityListHelper.buildLabeledIntentUri(
                getEditorActivity(),
                launcherIntent,
                resolveInfo,
                resolveInfo.activityInfo));
        // Called only after setValue, so the value is written while the fragment is still bound to
        // its render module and key.
        dismiss();
    }
}
