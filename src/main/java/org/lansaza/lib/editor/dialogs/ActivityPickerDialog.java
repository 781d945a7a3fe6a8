/*
 * Lets the user pick one activity of an installed launchable app and stores it as a launch URI for
 * the bound preference. Once the hosting activity exists, a background task loads the apps that
 * answer the launcher intent into the expandable list of the inflated layout. Each group is an
 * app's ResolveInfo and each child is one of its ActivityInfo entries. A child tap builds the URI
 * from both, saves it through the base class and closes the editor.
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

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.AppChooserUtils;

public class ActivityPickerDialog extends BaseEditorDialog implements android.widget.ExpandableListView.OnChildClickListener {

    private static final String TAG = KLog.tagFor(ActivityPickerDialog.class);
    private static final Intent LAUNCHER_INTENT = new Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() must be non-null here, which holds only when onCreateView inflated the layout;
        // the task is handed the root so it can fill the list and its progress view.
        new AppChooserUtils.ExpandableLoadTask(getEditorActivity(), (ViewGroup) getView()).execute(LAUNCHER_INTENT);
        ExpandableListView elistView = (ExpandableListView) getView().findViewById(android.R.id.list);
        elistView.setOnChildClickListener(this);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The group and child casts rely on the adapter that ExpandableLoadTask installs, whose
        // groups are ResolveInfo and children ActivityInfo.
        ExpandableListAdapter adapter = parent.getExpandableListAdapter();
        ResolveInfo group = (ResolveInfo) adapter.getGroup(groupPosition);
        ActivityInfo child = (ActivityInfo) adapter.getChild(groupPosition, childPosition);
        String launchUri = AppChooserUtils.toLaunchUri(getEditorActivity(), null, group, child);
        saveValue(launchUri);
        finishEditing();
        // Returning true marks the click as handled, so the list does no further processing of it.
        return true;
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        // No parent is given to inflate, so the root's layout params are not resolved against the
        // container; the container is only checked so no view is built when there is nowhere to
        // show it.
        return inflater.inflate(AppResources.LayoutIds.kw_fragment_list_expandable_with_progress, null);
    }

}
