/*
 * Lets the user pick one activity of an installed launcher app from an expandable list and stores
 * the choice as an intent URI string. In that list each group is a ResolveInfo and each child an
 * ActivityInfo. onCreateView inflates the expandable list layout. onActivityCreated starts
 * ActivityListHelper.GroupLoadTask with the MAIN/LAUNCHER intent to fill the list inside this
 * fragment's view, and registers the fragment as child click listener. A child click builds the
 * URI from its group and child, writes it through setValue and closes the editor with dismiss.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.utils.ActivityListHelper;

/**
 * Fragment to pick an Activity/Shortcut from the list of apps installed on
 * the system.
 */

public class ActivityListPickerFragment extends BaseDialogFragment
        implements ExpandableListView.OnChildClickListener {
    private static final String logTag = KLog.makeLogTag(ActivityListPickerFragment.class);
    /**
     * Static and shared by all instances: the MAIN/LAUNCHER query handed to the load task.
     */
    private static final Intent launcherIntent =
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);


    /**
     * {@inheritDoc}
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container no view is created and null is returned. The layout is inflated
        // without a parent, which is why the InflateParams lint warning is suppressed.
        return container == null ? null :
                inflater.inflate(R.layout.kw_fragment_list_expandable_with_progress, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView is the inflated layout. It is cast to ViewGroup
        // because the task is given the view to fill.
        new ActivityListHelper.GroupLoadTask(getEditorActivity(), (ViewGroup) getView())
                .execute(launcherIntent);
        ExpandableListView listView = (ExpandableListView) getView().findViewById(android.R.id.list);
        listView.setOnChildClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        ExpandableListAdapter adapter = parent.getExpandableListAdapter();
        // The casts rely on the adapter set up by GroupLoadTask returning ResolveInfo groups and
        // ActivityInfo children.
        ResolveInfo resolveInfo = (ResolveInfo) adapter.getGroup(groupPosition);
        ActivityInfo activityInfo = (ActivityInfo) adapter.getChild(groupPosition, childPosition);
        // The base intent argument is null here; the group and the clicked child supply the app
        // and the exact activity.
        String uri = ActivityListHelper.buildLabeledIntentUri(getEditorActivity(), null, resolveInfo, activityInfo);
        setValue(uri);
        dismiss();
        // Returning true reports the click as handled.
        return true;
    }
}
