/*
 * Lets the user pick a specific activity of an app that has a launcher entry, using an expandable
 * list. A background task loads launcher ResolveInfo entries as groups, with ActivityInfo
 * children, into this fragment's view. A child click builds a labeled intent URI from the group's
 * ResolveInfo and the chosen child activity. That URI is saved through BaseValueDialog and the
 * dialog is dismissed.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import org.lansaza.lib.KLog;
import org.lansaza.lib.Resources2;
import org.lansaza.lib.utils.ActivityListHelper;

public class ExpandableActivityPickerFragment extends BaseValueDialog implements ExpandableListView.OnChildClickListener {

    private static final String TAG = KLog.getTag(ExpandableActivityPickerFragment.class);
    /**
     * Only drives the list load. The saved URI is built with a null base intent, unlike the flat
     * picker.
     */
    private static final Intent LAUNCHER_INTENT = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // GroupLoadTask fills the expandable list and its progress view inside this fragment's
        // root view.
        new ActivityListHelper.GroupLoadTask(getEditorActivity(), (ViewGroup) getView()).execute(LAUNCHER_INTENT);
        ((ExpandableListView) getView().findViewById(android.R.id.list)).setOnChildClickListener(this);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        return inflater.inflate(Resources2.Layout2.kw_fragment_list_expandable_with_progress, null);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ExpandableListAdapter adapter = parent.getExpandableListAdapter();
        // The casts need groups to be ResolveInfo and children to be ActivityInfo.
        ResolveInfo ri = (ResolveInfo) adapter.getGroup(groupPosition);
        ActivityInfo activityInfo = (ActivityInfo) adapter.getChild(groupPosition, childPosition);
        // The chosen child's ActivityInfo is passed, not the group's own activityInfo, so any
        // listed activity can be stored.
        saveValue(ActivityListHelper.buildLabeledIntentUri(getEditorActivity(), null, ri, activityInfo));
        dismissDialog();
        // Returning true marks the click as handled.
        return true;
    }
}
